/*
 * Shows a list of apps whose blocking state the user cycles through, with per-app screentime timer
 * and timetable editing. The fragment observes the shared BlockedSitesViewModel, drops apps
 * explicitly marked as not matching the search, and passes the rest to AppsAdapter. AppsAdapter
 * diffs each new list on a background thread with AsyncListDiffer. It also keeps two inverse maps
 * between bound positions and on-screen holders, so change events can rebind visible rows
 * directly; inserts and removals shift those maps. Row taps go through a subscription check and
 * then call toggleApp on the view model, or post a pro prompt instead.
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
import com.talrivio.R
import com.talrivio.screens.MainActivity
import com.talrivio.util.ContextTools
import com.talrivio.util.SubscriptionViewModel

class AppsFragment : Fragment() {
    /**
     * Read from the argument under key "1"; when true, the enable-service layout is never shown,
     * whatever the accessibility service state.
     */
    private var basicMode: Boolean = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var tools: ContextTools
    private lateinit var enableServiceLayout: View
    private lateinit var enableServiceButton: Button
    private lateinit var appsAdapter: AppsAdapter
    private val viewModel: BlockedSitesViewModel by activityViewModels()
    private val subscriptionViewModel: SubscriptionViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give false.
        basicMode = arguments?.getBoolean("1") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created here rather than in onCreate; ViewHolder.bindTo reads fragment.tools, which
        // works because holders only exist after this view is built.
        tools = ContextTools(requireContext())
        val view = inflater.inflate(R.layout.fragment_blocked_sites_apps, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        enableServiceLayout = view.findViewById(R.id.enable_service_layout)
        enableServiceButton = view.findViewById(R.id.enable_service_button)
        enableServiceButton.setOnClickListener {
            // Does nothing when the host activity is not MainActivity.
            val toMain = {
                val activity = requireActivity()
                if (activity is MainActivity)
                    activity.enableSuperSafeMode()
            }

            // With unsaved changes, leaving for the main screen waits for confirmDiscard and only
            // proceeds when it reports true.
            if (viewModel.main.value == BlockedSitesUiState.CHANGES)
                tools.confirmDiscard { if (it) toMain() }
            else
                toMain()
        }
        appsAdapter = AppsAdapter()
        recyclerView.adapter = appsAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The list and the enable-service layout are shown one at a time: the list shows when the
        // service is enabled or in basic mode.
        viewModel.accessibilityServiceEnabled.observe(viewLifecycleOwner) {
            if (!it && !basicMode) {
                enableServiceLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                enableServiceLayout.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
        viewModel.apps.observe(viewLifecycleOwner) {
            // `!= false` keeps items whose isSearchResult is true or null, so only an explicit
            // false hides a row.
            appsAdapter.submitList(it.apps.filter { it.isSearchResult != false })
        }
        return view
    }

    /**
     * A nested class, not inner, so it reaches the fragment's view models and tools through the
     * passed reference.
     */
    class ViewHolder(itemView: View, private val fragment: AppsFragment) :
        RecyclerView.ViewHolder(itemView) {
        private val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        private val root: FrameLayout = itemView.findViewById(R.id.root)
        private val categoryView: View = itemView.findViewById(R.id.category)
        private val editTimers: MaterialButton = itemView.findViewById(R.id.edit_timers)
        private val editTimetables: MaterialButton = itemView.findViewById(R.id.edit_timetables)
        private val timerSummary: TextView = itemView.findViewById(R.id.timers_summary)
        private val timetableSummary: TextView = itemView.findViewById(R.id.timetables_summary)
        private val screentimeContainer: View = itemView.findViewById(R.id.screentime_container)
        private val lockImg: ImageView = itemView.findViewById(R.id.lock)
        private val textView: TextView = itemView.findViewById(R.id.name)
        private val bottomText: TextView = itemView.findViewById(R.id.bottom_text)
        private val leftSpace: Space = itemView.findViewById(R.id.left_space)
        /**
         * Null until bindTo runs; the click handlers return early while it is unset.
         */
        private var app: UiApp? = null

        init {
            categoryView.visibility = View.VISIBLE
            editTimers.setOnClickListener {
                if (app == null) return@setOnClickListener
                // postValue hands the action to observers on the main thread later, carrying the
                // action kind and the bound app's id.
                fragment.viewModel.editingScreentime.postValue(
                    ScreentimeAction(
                        ScreentimeActionType.APP_TIMER, app!!.id
                    )
                )
            }
            editTimetables.setOnClickListener {
                if (app == null) return@setOnClickListener
                fragment.viewModel.editingScreentime.postValue(
                    ScreentimeAction(
                        ScreentimeActionType.APP_TIMETABLE, app!!.id
                    )
                )
            }
            // A tap on the row only toggles; the checkbox tap below also shows the predicted next
            // state right away instead of waiting for a new list.
            root.setOnClickListener { onClick() }
            checkbox.setOnClickListener {
                val newState = onClick()
                setCheckboxState(newState)
            }
        }

        /**
         * Null means the click was refused or the holder is unbound, so the checkbox keeps its
         * current state. Each cycle state maps to a distinct checkbox state value.
         */
        private fun setCheckboxState(newState: UiCategoryCycleState?) {
            if (newState == null) return
            checkbox.setCheckedState(
                when (newState) {
                    UiCategoryCycleState.BLOCK -> 2
                    UiCategoryCycleState.SCREENTIME -> 1
                    UiCategoryCycleState.OFF -> 0
                }
            )
        }

        /**
         * Returns the state that follows the bound snapshot's state, not a value read back from
         * the view model after toggleApp. A missing subscription counts the same as an inactive
         * one and only posts the pro prompt.
         */
        fun onClick(): UiCategoryCycleState? {
            val app = this.app ?: return null
            if (fragment.subscriptionViewModel.getSubscription()?.isActive != true) {
                fragment.viewModel.proPrompt.postValue(true)
                return null
            }
            fragment.viewModel.toggleApp(app.id)
            return app.state.next()
        }

        /**
         * Holders are reused, so every view touched here is reset on each bind, not only when the
         * state differs.
         */
        fun bindTo(app: UiApp) {
            this.app = app
            textView.text = app.name
            bottomText.visibility = View.GONE
            checkbox.visibility = View.VISIBLE
            setCheckboxState(app.state)
            root.isClickable = true

            lockImg.visibility = View.GONE
            leftSpace.visibility = View.GONE

            // The timer and timetable buttons show an edit icon when the app already has
            // memberships and a plus icon when it has none.
            if (app.state == UiCategoryCycleState.SCREENTIME) {
                screentimeContainer.visibility = View.VISIBLE
                if (app.timerMemberships.isNotEmpty()) editTimers.icon =
                    fragment.tools.context.getDrawable(
                        R.drawable.timer_edit_outline
                    )
                else editTimers.icon =
                    fragment.tools.context.getDrawable(R.drawable.timer_plus_outline)
                timerSummary.text = app.timerSummary
                if (app.timetableMemberships.isNotEmpty()) {
                    editTimetables.icon = fragment.tools.context.getDrawable(
                        R.drawable.calendar_edit_outline
                    )
                } else editTimetables.icon =
                    fragment.tools.context.getDrawable(R.drawable.calendar_plus_outline)
                timetableSummary.text = app.timetableSummary
            } else
                screentimeContainer.visibility = View.GONE
        }
    }

    /**
     * Inner so that onCreateViewHolder can pass this@AppsFragment to each holder.
     */
    inner class AppsAdapter : RecyclerView.Adapter<ViewHolder>() {
        private val updateCallback: ListUpdateCallback = object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                // Each holder at or after the insert point moves up by count slots.
                val last = onScreenViewByPosition.keys.maxOrNull() ?: -1
                // Walks from the highest key down so each move to i + count lands on a slot
                // already vacated. Example: keys {3, 4} with an insert at 3 of count 1 move 4 to 5
                // first, then 3 to 4.
                for (i in last downTo position) {
                    onScreenViewByPosition.remove(i)?.let {
                        onScreenViewByPosition[i + count] = it
                        positionByOnScreenView[it] = i + count
                    }
                }
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                // The removed holders are dropped and each holder after them moves down by count.
                for (i in position until position + count) {
                    onScreenViewByPosition.remove(i)?.let { positionByOnScreenView.remove(it) }
                }
                val last = onScreenViewByPosition.keys.maxOrNull() ?: -1
                // Ascending order is safe here because each target i - count has already been
                // emptied. Example: keys 2..6 with a removal at 2 of count 2 drop 2 and 3, then
                // move 4→2, 5→3 and 6→4.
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

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                var needsCatchall = false
                // The range runs from position to position + count inclusive; a change of 2 rows
                // at 5 visits 5, 6 and 7.
                for (i in position..(position + count)) {
                    val vh = onScreenViewByPosition[i]
                    if (vh != null) {
                        // A position past the end of the current list ends the whole callback,
                        // skipping the catch-all below.
                        val app = getItem(i) ?: return
                        vh.bindTo(app)
                    } else {
                        needsCatchall = true
                        notifyItemChanged(i)
                    }
                }
                if (!needsCatchall) {
                    // Every changed row was rebound in place; still notify the first
                    // off-screen row (after the range, else before it)
                    var notified = false
                    for (i in (position + count) until itemCount) {
                        if (!onScreenViewByPosition.containsKey(i)) {
                            notifyItemChanged(i)
                            notified = true
                            break
                        }
                    }
                    // Falls back to rows before the range. If every position has a holder, nothing
                    // extra is notified.
                    if (!notified) {
                        for (i in 0 until position) {
                            if (!onScreenViewByPosition.containsKey(i)) {
                                notifyItemChanged(i)
                                return
                            }
                        }
                    }
                }
            }
        }

        /**
         * AsyncListDiffer swaps in the new currentList before dispatching updates to
         * updateCallback, so getItem inside the callbacks reads the new items.
         */
        private val mDiffer = AsyncListDiffer<UiApp>(
            updateCallback,
            AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
        )

        /**
         * Maps adapter positions of bound holders to the holders, kept as the exact inverse of
         * positionByOnScreenView by onBindViewHolder, onViewRecycled and the insert and remove
         * callbacks.
         */
        val onScreenViewByPosition: MutableMap<Int, ViewHolder> = HashMap()
        private val positionByOnScreenView = HashMap<ViewHolder, Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_category_item, parent, false)
            return ViewHolder(view, this@AppsFragment)
        }

        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        fun submitList(list: List<UiApp>) {
            // Copies the list, so later changes to the caller's list cannot reach the differ. A
            // new instance is also never equal by reference to the current list, so each call runs
            // a diff.
            mDiffer.submitList(ArrayList(list))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A position past the end leaves the holder unbound and out of both maps.
            val obj = getItem(position) ?: return
            holder.bindTo(obj)
            // Both directions are recorded, so a recycled holder can be found by holder and a
            // changed row by position.
            onScreenViewByPosition[position] = holder
            positionByOnScreenView[holder] = position
        }

        fun getItem(position: Int): UiApp? {
            if (position > mDiffer.currentList.size - 1) return null
            return mDiffer.currentList[position]
        }

        override fun onViewRecycled(holder: ViewHolder) {
            // Removes by holder first, then uses that position to drop the forward entry, keeping
            // the two maps inverse.
            val pos = positionByOnScreenView.remove(holder)
            pos?.let { onScreenViewByPosition.remove(it) }
            super.onViewRecycled(holder)
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<UiApp> =
            object : DiffUtil.ItemCallback<UiApp>() {
                // Rows are matched by app id; a matched pair with equal contents under equals
                // produces no change event and so no rebind.
                override fun areItemsTheSame(oldItem: UiApp, newItem: UiApp): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: UiApp, newItem: UiApp): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
