/*
 * Shows the blocked-site categories held by BlockedSitesViewModel in a RecyclerView and turns taps
 * on each row into view-model calls. The categories LiveData feeds a filtered list into
 * SitesCategoriesAdapter, whose AsyncListDiffer diffs it against the current list using
 * DIFF_CALLBACK. The differ reports its changes through a custom ListUpdateCallback. That callback
 * keeps two maps between list positions and bound ViewHolders, so changed rows that are on screen
 * are rebound in place, and binds, recycles, inserts and removals keep the maps in step. Each
 * ViewHolder renders one of three row kinds (tooltip, expand/collapse, or category) and routes
 * clicks back to the view models through its fragment reference.
 */
package com.talrivio.fragments.blocked_sites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.util.ContextTools
import com.talrivio.util.SubscriptionViewModel
import com.talrivio.util.views.device_selector.DeviceSelectorViewModel

class CategoriesListFragment: Fragment() {
    /**
     * The three view models are scoped to the host activity, so these are the same instances that
     * other fragments of that activity obtain; ViewHolder reaches them through its fragment field.
     */
    private val viewModel by activityViewModels<BlockedSitesViewModel>()
    private val devicesViewModel by activityViewModels<DeviceSelectorViewModel>()
    private val subscriptionViewModel by activityViewModels<SubscriptionViewModel>()
    private lateinit var tools: ContextTools
    /**
     * Compared in bindTo with the selected device's id to pick the installed label text.
     */
    private lateinit var thisDeviceId: String

    private lateinit var sitesCategoriesAdapter: SitesCategoriesAdapter
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        tools = ContextTools(requireContext())
        // The !! throws if ContextTools reports no device id, so the view can't be created without
        // one.
        thisDeviceId = tools.getDeviceId()!!

        val v = inflater.inflate(R.layout.fragment_blocked_sites_sites_categories, container, false)

        // The !! operators make a layout without recycler_view fail here at once.
        recyclerView = v!!.findViewById(R.id.recycler_view)!!
        sitesCategoriesAdapter = SitesCategoriesAdapter()
        recyclerView.adapter = sitesCategoriesAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Rows shown: when isSearchResult is set, its value decides; otherwise only rows that are
        // not collapsed are shown. For example, isSearchResult=false hides a row even if it isn't
        // collapsed, and isSearchResult=null with collapsed=true hides it too.
        viewModel.categories.observe(viewLifecycleOwner) { categoryData: CategoryData ->
            sitesCategoriesAdapter.submitList(categoryData.categories.filter { it.isSearchResult ?: !it.collapsed }.toList())
        }

        return v
    }

    /**
     * Driven by mDiffer rather than by a list it owns; getItemCount and getItem both read the
     * differ's current list, so they reflect the latest list whose diff has been dispatched.
     */
    inner class SitesCategoriesAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Receives diff results from mDiffer and forwards them to RecyclerView; inserts and
         * removals first shift onScreenViewByPosition and positionByOnScreenView so their keys
         * match positions in the new list.
         */
        private val updateCallback = object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                // Each holder at or after the insert point moves up by count slots.
                val last = onScreenViewByPosition.keys.maxOrNull() ?: -1
                // Walks from the highest key down so a shifted holder never overwrites one not
                // moved yet. For example, with holders at 3, 4 and 5 and one item inserted at 4: 5
                // goes to 6, then 4 goes to 5, and 3 stays.
                for (i in last downTo position) {
                    onScreenViewByPosition.remove(i)?.let {
                        onScreenViewByPosition[i + count] = it
                        positionByOnScreenView[it] = i + count
                    }
                }
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                // Each holder after the removed range moves down by count slots, so both maps keep
                // matching the positions in the differ's current list that onChanged looks up.
                for (i in position until position + count) {
                    // Holders of removed rows are dropped from both maps, since their rows no
                    // longer exist.
                    onScreenViewByPosition.remove(i)?.let { positionByOnScreenView.remove(it) }
                }

                val last = onScreenViewByPosition.keys.maxOrNull() ?: -1
                // Runs in ascending order so each target key is already free. For example, with
                // holders at 2..6 and two items removed at 3: the holders at 3 and 4 are dropped,
                // then 5 moves to 3 and 6 moves to 4.
                for (i in position + count..last) {
                    onScreenViewByPosition.remove(i)?.let {
                        onScreenViewByPosition[i - count] = it
                        positionByOnScreenView[it] = i - count
                    }
                }

                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            // Rebinds on-screen holders in place; off-screen positions fall back to notifyItemChanged
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // Stays true only while every position in the changed range has a bound holder
                // that was rebound directly.
                var allChanged = true
                for (i in position until count + position) {
                    val holder = onScreenViewByPosition[i]

                    if (holder != null) {
                        // The elvis return leaves onChanged entirely if the differ's list has no
                        // item at i. The second argument flags the final row.
                        holder.bindTo(getItem(i) ?: return, i == itemCount - 1)

                        // A changed last row that is on screen is scrolled into view.
                        if (i == itemCount - 1) recyclerView.scrollToPosition(i)
                    } else {
                        notifyItemChanged(i)
                        allChanged = false
                    }
                }

                // Once any changed row has fallen back to notifyItemChanged, no further
                // notifications are sent.
                if (!allChanged) return

                // When every changed row was rebound in place, the first later position with no
                // bound holder gets a notifyItemChanged; in that case the earlier positions are
                // not checked.
                for (i in position + count until itemCount) {
                    if (!onScreenViewByPosition.containsKey(i)) {
                        allChanged = false
                        notifyItemChanged(i)
                        break
                    }
                }

                if (!allChanged) return

                // Otherwise the same is done for the first unbound position before the range, so
                // at most one extra notification is sent.
                for (i in 0 until position) {
                    if (!onScreenViewByPosition.containsKey(i)) {
                        notifyItemChanged(i)
                        return
                    }
                }
            }
        }
        /**
         * AsyncListDiffer computes the diff off the main thread and calls updateCallback on the
         * main thread; DIFF_CALLBACK decides identity and content equality.
         */
        private val mDiffer = AsyncListDiffer(updateCallback, AsyncDifferConfig.Builder(DIFF_CALLBACK).build())
        /**
         * Both maps cover only holders bound since their last recycle, and they mirror each other:
         * a holder at key p in the first has the value p in the second.
         */
        val onScreenViewByPosition = mutableMapOf<Int, ViewHolder>()
        val positionByOnScreenView = mutableMapOf<ViewHolder, Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each holder gets the fragment so its click handlers can reach the view models and
            // ContextTools.
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_category_item, parent, false),
                this@CategoriesListFragment
            )
        }

        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        fun submitList(list: List<UiCategory>) {
            // A new ArrayList is passed each time, because AsyncListDiffer ignores a submission of
            // the list instance it already holds.
            mDiffer.submitList(ArrayList(list))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position) ?: return

            holder.bindTo(item, position == itemCount - 1)
            // Recording the holder at this position lets onChanged rebind it directly later.
            onScreenViewByPosition[position] = holder
            positionByOnScreenView[holder] = position
        }

        fun getItem(position: Int): UiCategory? {
            // Positions at or past the end give null; for example, with three items, position 3
            // returns null.
            if (position > mDiffer.currentList.size - 1) return null
            return mDiffer.currentList[position]
        }

        override fun onViewRecycled(holder: ViewHolder) {
            // A recycled holder leaves both maps, so onChanged never rebinds a holder that may be
            // reused for another position.
            positionByOnScreenView.remove(holder)?.let { onScreenViewByPosition.remove(it) }
            super.onViewRecycled(holder)
        }
    }

    /**
     * Holds one row's views. category is the item last bound and is read by the click handlers, so
     * clicks act on whatever bindTo set most recently.
     */
    class ViewHolder(itemView: View, private val fragment: CategoriesListFragment) : RecyclerView.ViewHolder(itemView) {
        private val expandCollapse = itemView.findViewById<View>(R.id.expand_collapse)
        private val expandCollapseSpace = itemView.findViewById<View>(R.id.expand_left_space)
        private val tooltip = itemView.findViewById<View>(R.id.tooltip)
        private val categoryView = itemView.findViewById<View>(R.id.category)
        private val checkbox = itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
        private val dismissTooltip = itemView.findViewById<Button>(R.id.dismiss_tooltip)
        private val checkedBox = itemView.findViewById<MaterialCheckBox>(R.id.checked_box)
        private val screentimeBox = itemView.findViewById<MaterialCheckBox>(R.id.screentime_box)
        private val uncheckedBox = itemView.findViewById<MaterialCheckBox>(R.id.unchecked_box)
        private val root = itemView.findViewById<FrameLayout>(R.id.root)
        private val screentimeContainer = itemView.findViewById<View>(R.id.screentime_container)
        private val editTimers = itemView.findViewById<MaterialButton>(R.id.edit_timers)
        private val editTimetables = itemView.findViewById<MaterialButton>(R.id.edit_timetables)
        private val timerSummary = itemView.findViewById<TextView>(R.id.timers_summary)
        private val timetableSummary = itemView.findViewById<TextView>(R.id.timetables_summary)
        private val lockImg = itemView.findViewById<ImageView>(R.id.lock)
        private val textView = itemView.findViewById<TextView>(R.id.name)
        private val bottomText = itemView.findViewById<TextView>(R.id.bottom_text)
        private val rightText = itemView.findViewById<TextView>(R.id.right_text)
        private val leftSpace = itemView.findViewById<Space>(R.id.left_space)
        private val installedLabel = itemView.findViewById<TextView>(R.id.installed_label)
        private var category: UiCategory? = null
        private var isLastItem = false

        init {
            dismissTooltip.setOnClickListener { fragment.viewModel.dismissTooltip() }

            // Both edit buttons post a ScreentimeAction with the row id: a negative id selects the
            // RESTRICTION variant, and zero or above selects the CATEGORY variant. Nothing is
            // posted before the first bind.
            editTimers.setOnClickListener {
                category?.also {
                    if (it.id >= 0) fragment.viewModel.editingScreentime.postValue(ScreentimeAction(ScreentimeActionType.CATEGORY_TIMER, it.id))
                    else fragment.viewModel.editingScreentime.postValue(ScreentimeAction(ScreentimeActionType.RESTRICTION_TIMER, it.id))
                }
            }

            editTimetables.setOnClickListener {
                category?.also {
                    if (it.id >= 0) fragment.viewModel.editingScreentime.postValue(ScreentimeAction(ScreentimeActionType.CATEGORY_TIMETABLE, it.id))
                    else fragment.viewModel.editingScreentime.postValue(ScreentimeAction(ScreentimeActionType.RESTRICTION_TIMETABLE, it.id))
                }
            }

            // A root click ignores the result of onClick, while a checkbox click applies it to the
            // box, replacing the state the box switched to on its own.
            root.setOnClickListener { onClick() }

            checkbox.setOnClickListener { setCheckboxState(onClick()) }
        }

        /**
         * Null leaves the checkbox as it is. Mapping: OFF is unchecked, BLOCK is indeterminate,
         * SCREENTIME is checked.
         */
        private fun setCheckboxState(state: UiCategoryCycleState?) {
            if (state == null) return

            checkbox.setCheckedState(when (state) {
                UiCategoryCycleState.OFF -> MaterialCheckBox.STATE_UNCHECKED
                UiCategoryCycleState.BLOCK -> MaterialCheckBox.STATE_INDETERMINATE
                UiCategoryCycleState.SCREENTIME -> MaterialCheckBox.STATE_CHECKED
            })
        }

        /**
         * Returns the state the checkbox should now show, or null to leave it. The checks run in
         * order: no bound item, tooltip rows and collapse rows come first, so expanding works
         * without a subscription. Next, a missing or inactive subscription posts proPrompt and
         * returns the current state, which puts the box back. Frozen rows do nothing.
         */
        fun onClick(): UiCategoryCycleState? {
            val category = category ?: return null

            if (category.isTooltip) return null

            if (category.collapseState != null) {
                fragment.viewModel.expandItems(category.id)
                return null
            }

            val subscription = fragment.subscriptionViewModel.getSubscription()
            if (subscription == null || !subscription.isActive) {
                fragment.viewModel.proPrompt.postValue(true)
                return category.state.cycleState
            }

            if (category.frozen) return null

            // A dropdown row opens a single-choice dialog with the current action preselected;
            // picking index i reports it and closes the dialog, and the checkbox is left
            // untouched.
            if (category.state.dropdownState != null) {
                MaterialAlertDialogBuilder(fragment.tools.context)
                    .setTitle(category.name)
                    .setSingleChoiceItems(
                        category.state.dropdownState!!.actions.map { it.label }.toTypedArray(),
                        category.state.dropdownState!!.currAction
                    ) { di, i ->
                        fragment.viewModel.updateCategoryDropdownState(category.id, i, false)
                        di.dismiss()
                    }
                    .show()
            } else if (category.state.cycleState != null) {
                // Cycle rows are toggled in the view model, and the checkbox shows the next state
                // at once, before any new list arrives.
                fragment.viewModel.toggleCategory(category.id)
                return category.state.cycleState!!.next()
            }

            return null
        }

        /**
         * Sets the views for the row kind, because a holder may be reused from a row of another
         * kind. Tooltip and collapse rows return early and leave the category views hidden.
         */
        fun bindTo(category: UiCategory, isLastItem: Boolean) {
            this.isLastItem = isLastItem
            this.category = category

            if (category.isTooltip) {
                categoryView.visibility = View.GONE
                expandCollapse.visibility = View.GONE
                tooltip.visibility = View.VISIBLE
                // The tooltip's sample boxes are set to indeterminate and checked, the same states
                // setCheckboxState uses for BLOCK and SCREENTIME.
                checkedBox.setCheckedState(MaterialCheckBox.STATE_INDETERMINATE)
                screentimeBox.setCheckedState(MaterialCheckBox.STATE_CHECKED)
                return
            } else if (category.collapseState != null) {
                categoryView.visibility = View.GONE
                tooltip.visibility = View.GONE
                root.isClickable = true
                if (category.indented) expandCollapseSpace.visibility = View.VISIBLE
                else expandCollapseSpace.visibility = View.GONE
                expandCollapse.visibility = View.VISIBLE

                return
            } else {
                tooltip.visibility = View.GONE
                expandCollapse.visibility = View.GONE
                categoryView.visibility = View.VISIBLE
                textView.text = category.name
            }

            // The installed label shows only when appIndices is non-null. Its text depends on
            // whether the selected device is this device, and selection.value!! throws if nothing
            // is selected.
            category.appIndices?.also {
                if (fragment.devicesViewModel.selection.value!!.id == fragment.thisDeviceId) {
                    installedLabel.text = fragment.tools.context.getString(R.string.installed_this_device)
                } else {
                    installedLabel.text = fragment.tools.context.getString(R.string.installed_any_device)
                }

                installedLabel.visibility = View.VISIBLE
            } ?: run {
                installedLabel.visibility = View.GONE
            }

            // Cycle rows show the checkbox. The row and the checkbox are clickable only when the
            // row isn't frozen, and the lock icon is shown only for frozen rows.
            if (category.state.cycleState != null) {
                rightText.visibility = View.GONE

                if (category.showDescription) {
                    bottomText.text = category.description
                    bottomText.visibility = View.VISIBLE
                } else {
                    bottomText.visibility = View.GONE
                }

                checkbox.visibility = View.VISIBLE
                setCheckboxState(category.state.cycleState)
                checkbox.isClickable = !category.frozen
                root.isClickable = !category.frozen
                if (category.frozen) lockImg.visibility = View.VISIBLE
                else lockImg.visibility = View.GONE

                if (category.indented && category.isSearchResult == null) leftSpace.visibility = View.VISIBLE
                else leftSpace.visibility = View.GONE

                // Screentime controls appear only in the SCREENTIME state, and the !! on
                // timerMemberships and timetableMemberships requires both to be non-null then.
                // Non-empty memberships pick the edit icon and empty ones the plus icon; each
                // summary shows only when it is non-empty.
                if (category.state.cycleState == UiCategoryCycleState.SCREENTIME) {
                    screentimeContainer.visibility = View.VISIBLE

                    if (category.state.timerMemberships!!.isNotEmpty()) {
                        editTimers.icon = fragment.tools.context.getDrawable(R.drawable.timer_edit_outline)
                    } else {
                        editTimers.icon = fragment.tools.context.getDrawable(R.drawable.timer_plus_outline)
                    }

                    if (category.timerSummary != "") {
                        timerSummary.text = category.timerSummary
                        timerSummary.visibility = View.VISIBLE
                    } else {
                        timerSummary.visibility = View.GONE

                    }


                    if (category.state.timetableMemberships!!.isNotEmpty()) {
                        editTimetables.icon = fragment.tools.context.getDrawable(R.drawable.calendar_edit_outline)
                    } else {
                        editTimetables.icon = fragment.tools.context.getDrawable(R.drawable.calendar_plus_outline)
                    }

                    if (category.timetableSummary != "") {
                        timetableSummary.text = category.timetableSummary
                        timetableSummary.visibility = View.VISIBLE
                    } else {
                        timetableSummary.visibility = View.GONE
                    }
                } else {
                    screentimeContainer.visibility = View.GONE
                }
            } else if (category.state.dropdownState != null) {
                root.isClickable = true
                lockImg.visibility = View.GONE
                rightText.visibility = View.VISIBLE
                leftSpace.visibility = View.GONE
                bottomText.visibility = View.GONE
                rightText.text = category.state.dropdownState!!.actions[category.state.dropdownState!!.currAction].label
                checkbox.visibility = View.GONE

                // Here showScreentime decides whether the screentime controls appear. Their icons
                // come from the dropdown-action membership lists, which must be non-null when the
                // controls are shown.
                if (category.state.dropdownState!!.showScreentime) {
                    screentimeContainer.visibility = View.VISIBLE
                    if (category.state.dropdownActionToTimerMemberships!!.isNotEmpty()) {
                        editTimers.icon = fragment.tools.context.getDrawable(R.drawable.timer_edit_outline)
                    } else {
                        editTimers.icon = fragment.tools.context.getDrawable(R.drawable.timer_plus_outline)
                    }

                    if (category.timerSummary != "") {
                        timerSummary.text = category.timerSummary
                        timerSummary.visibility = View.VISIBLE
                    } else {
                        timerSummary.visibility = View.GONE
                    }

                    if (category.state.dropdownActionToTimetableMemberships!!.isNotEmpty()) {
                        editTimetables.icon = fragment.tools.context.getDrawable(R.drawable.calendar_edit_outline)
                    } else {
                        editTimetables.icon = fragment.tools.context.getDrawable(R.drawable.calendar_plus_outline)
                    }

                    if (category.timetableSummary != "") {
                        timetableSummary.text = category.timetableSummary
                        timetableSummary.visibility = View.VISIBLE
                    } else {
                        timetableSummary.visibility = View.GONE
                    }
                } else {
                    screentimeContainer.visibility = View.GONE
                }

            }
        }
    }

    companion object {
        // Items with the same id are the same item; equal items have unchanged contents
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UiCategory>() {
            override fun areItemsTheSame(oldItem: UiCategory, newItem: UiCategory): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: UiCategory, newItem: UiCategory): Boolean {
                return oldItem == newItem
            }
        }
    }
}
