/*
 * Feeds a RecyclerView list of timetables that the user can attach to or detach from one category,
 * app or domain, chosen by `action`. The list is rebuilt whenever the view model's timetables
 * change, or whenever the LiveData that matches the action type changes. Each rebuild puts one
 * header row first, then a row for every timetable not marked needsDelete. Taps, checkbox changes
 * and menu choices in the rows call the view model, and its LiveData updates then come back
 * through generateList as a fresh list. The header row shows the edited item's name, which is kept
 * in itemName rather than in the list items.
 */
package com.talrivio.fragments.blocked_sites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.talrivio.R
import com.talrivio.util.Util

/**
 * Rows are EditCategoryTimetableUi items; the init block throws for any action type other than the
 * three timetable types, so the adapter cannot be built for other actions.
 */
class CategoryTimetableEditorAdapter(
    viewLifecycleOwner: LifecycleOwner,
    private val viewModel: BlockedSitesViewModel,
    private val action: ScreentimeAction,
    private val context: Context
) : ScreentimeEditorAdapter<EditCategoryTimetableUi,
        CategoryTimetableEditorAdapter.ViewHolder>(DIFF_CALLBACK)
{
    /**
     * Set on every generateList run before the list is submitted, and read by the header row when
     * it binds.
     */
    private var itemName: CharSequence? = null

    init {
        // The timetables observer passes the new map straight in; the other observers pass null,
        // so generateList reads the current timetables value instead.
        viewModel.timetables.observe(viewLifecycleOwner) { generateList(it) }
        // Only the LiveData that holds the edited item is observed, so a change to an unrelated
        // list triggers no rebuild.
        when(action.actionType) {
            ScreentimeActionType.CATEGORY_TIMETABLE -> {
                viewModel.categories.observe(viewLifecycleOwner) {
                    generateList(null) } }
            ScreentimeActionType.APP_TIMETABLE -> {
                viewModel.apps.observe(viewLifecycleOwner) {
                    generateList(null) } }
            ScreentimeActionType.DOMAIN_TIMETABLE -> {
                viewModel.blacklist.observe(viewLifecycleOwner) {
                    generateList(null) } }
            else -> throw Error(
                "Unknown action type ${action.actionType} " +
                        "passed to CategoryTimerEditorView"
            )
        }
    }

    /**
     * Precondition: timetables.value and the LiveData for the action type must both be set, and
     * that LiveData must contain action.id; otherwise one of the !! operators throws.
     */
    private fun generateList(fromTimetablesArg: Map<Long, UiTimetable>?) {
        // A null argument means the caller did not supply timetables, so the current value is
        // used.
        val fromTimetables = fromTimetablesArg ?: viewModel.timetables.value!!
        val memberships = when(action.actionType) {
            ScreentimeActionType.CATEGORY_TIMETABLE -> {
                val fromCategory =
                    viewModel.categories.value!!.categories[ viewModel.categories.value!!.idToIdx[action.id]!! ]
                // The clipped name is what the header row shows.
                itemName = Util.clipText(fromCategory.name, 30)
                fromCategory.state.timetableMemberships
            }
            ScreentimeActionType.APP_TIMETABLE -> {
                val app = viewModel.apps.value!!.apps[ viewModel.apps.value!!.idToIdx[action.id]!!]
                itemName = Util.clipText(app.name, 30)
                app.timetableMemberships
            }
            ScreentimeActionType.DOMAIN_TIMETABLE -> {
                val domain = viewModel.blacklist.value!!.domains[
                        viewModel.blacklist.value!!.idToIdx[action.id]!!]
                itemName = Util.clipText(domain.domain, 30)
                domain.timetableMemberships
            }
            else -> {
                throw Error("Unknown action type ${action.actionType} passed to CategoryTimetableEditorAdapter")
            }
        }
        // The header row always comes first, with id 0 and isNew set, and carries no timetable.
        val submitList: MutableList<EditCategoryTimetableUi> = mutableListOf(
            EditCategoryTimetableUi(
                isNew = true,
                id = 0L,
                timetable = null,
                selected = false
            )
        )

        // Timetables flagged needsDelete are dropped, and the remaining rows come out in reverse
        // map order: if the map yields ids 3, 5, 9, the list is header, 9, 5, 3. A row is checked
        // when the item's memberships contain that timetable id; null memberships make the !!
        // throw.
        submitList.addAll(fromTimetables
            .filter { !it.value.needsDelete }
            .map { EditCategoryTimetableUi(
                isNew = false,
                id = it.key,
                timetable = it.value,
                selected = memberships!!.contains(it.key)
            ) }
            .toList()
            .reversed()
        )
        // The base adapter was built with DIFF_CALLBACK, so this list is compared against the
        // previous one by that callback.
        submitList(submitList)
    }

    /**
     * Header and timetable rows share one layout; bindTo shows or hides the views that each kind
     * of row uses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_timetable_editor_item, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    /**
     * Keeps the adapter so its listeners can reach the view model, the action, the context and
     * itemName.
     */
    class ViewHolder(
        itemView: View,
        private val adapter: CategoryTimetableEditorAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        /* Unwrapped Variables */
        private var timetable: EditCategoryTimetableUi? = null

        /* Wrapped Views */
        private val divider: View
        /**
         * Tappable area of a timetable row; it is hidden on the header row.
         */
        private val selection: View
        private val label: TextView
        private val description: TextView
        private val title: View
        private val addButton: Button
        private val selected: CheckBox
        private val timesDescription: TextView
        private val editButton: Button

        init {
            divider = itemView.findViewById(R.id.divider)

            selection = itemView.findViewById<View>(R.id.selection).apply {
                setOnClickListener {
                    // A tap toggles membership based on the selected state from the last bind; the
                    // header row ignores taps.
                    if (timetable!!.isNew) {
                        /* noop */
                    } else if (timetable!!.selected) {
                        adapter.viewModel.deselectTimetable(adapter.action, timetable!!.id)
                    } else {
                        adapter.viewModel.selectTimetable(adapter.action, timetable!!.id)
                    }
                }
                // Returning false on the header row leaves the long click unconsumed; on a
                // timetable row it opens a menu to delete or edit that timetable.
                setOnLongClickListener { view ->
                    if (timetable!!.isNew) {
                        /* noop */
                        false
                    } else {
                        PopupMenu(adapter.context, view).apply {
                            menuInflater.inflate(R.menu.timer_editor_context_menu, menu)
                            setOnMenuItemClickListener {
                                return@setOnMenuItemClickListener when (it.itemId) {
                                    R.id.delete -> {
                                        adapter.viewModel.deleteTimetable(timetable!!.id)
                                        true
                                    }
                                    R.id.edit -> {
                                        adapter.viewModel.editTimetable(timetable!!.id)
                                        true
                                    }
                                    else -> false
                                }
                            }
                            show()
                        }
                        true
                    }
                }
            }

            timesDescription = itemView.findViewById(R.id.times_description)

            description = itemView.findViewById<TextView>(R.id.timetable_summary).apply {
            }

            editButton = itemView.findViewById<Button>(R.id.edit_button).apply {
                // Opens the editor for the bound timetable; the button lives in the timetable part
                // of the layout.
                setOnClickListener {
                    adapter.viewModel.editTimetable(timetable!!.id)
                }
            }

            // Each preset choice goes to addAndSelectTimetable together with the action, so the
            // new timetable is both created and attached to this item.
            addButton = itemView.findViewById<Button>(R.id.add_button).apply {
                setOnClickListener { view ->
                    PopupMenu(adapter.context, view).apply {
                        menuInflater.inflate(R.menu.add_timetable_context_menu, menu)
                        setOnMenuItemClickListener { item ->
                            when(item.itemId) {
                                R.id.timetable_preset_sleep_school_nights -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.SLEEP_SCHOOL_NIGHTS)
                                    true
                                }
                                R.id.timetable_preset_sleep_non_school_nights -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.SLEEP_NON_SCHOOL_NIGHTS)
                                    true
                                }
                                R.id.timetable_preset_sleep_weekday -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.SLEEP_WEEKDAY)
                                    true
                                }
                                R.id.timetable_preset_sleep_weekend -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.SLEEP_WEEKEND)
                                    true
                                }
                                R.id.timetable_preset_focus -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.FOCUS)
                                    true
                                }
                                R.id.timetable_preset_empty -> {
                                    adapter.viewModel.addAndSelectTimetable(
                                        adapter.action, TimetablePreset.EMPTY)
                                    true
                                }
                                else -> false
                            }
                        }
                        show()
                    }
                }
            }

            selected = itemView.findViewById<CheckBox>(R.id.selected).apply {
                // This also fires when bindTo sets isChecked. The timetable is cleared during
                // bind, so such calls are ignored.
                setOnCheckedChangeListener { _, isChecked ->
                    if (timetable == null) return@setOnCheckedChangeListener
                    // The new checked state decides the call: checking selects the timetable for
                    // this item, unchecking deselects it.
                    if (isChecked) {
                        adapter.viewModel.selectTimetable(adapter.action, timetable!!.id)
                    } else {
                        adapter.viewModel.deselectTimetable(adapter.action, timetable!!.id)
                    }
                }
            }

            label = itemView.findViewById<TextView>(R.id.label).apply {
            }

            title = itemView.findViewById<View>(R.id.title).apply {
            }

        }

        /**
         * Holders are reused for both kinds of row, so each branch sets the visibility of the
         * views it depends on in both directions.
         */
        fun bindTo(timetable: EditCategoryTimetableUi) {
            // Must stay before the isChecked assignment, and the final assignment must stay last;
            // otherwise binding a row would fire select or deselect calls on the view model.
            this.timetable = null
            if (timetable.isNew) {
                selection.visibility = View.GONE
                divider.visibility = View.GONE
                selected.visibility = View.GONE
                description.visibility = View.GONE

                // itemName comes from the adapter, not the item, so the header shows the name from
                // the latest generateList run.
                label.text = adapter.itemName

                title.visibility = View.VISIBLE
                addButton.visibility = View.VISIBLE
            } else {
                addButton.visibility = View.GONE
                title.visibility = View.GONE

                selection.visibility = View.VISIBLE
                // Only a timetable row reaches this point, so its timetable field is non-null
                // here.
                timesDescription.text = timetable.timetable!!.timesDescription
                description.text = timetable.timetable.memberDescription
                selected.visibility = View.VISIBLE
                description.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                // Restores the checkbox from the item's selected flag; the listener ignores this
                // because timetable is null at this moment.
                selected.isChecked = timetable.selected
            }
            // Re-enables the listeners, which now act on this item.
            this.timetable = timetable
        }
    }

    companion object {
        /**
         * Rows are matched by id, with the header at id 0. Contents are compared with data-class
         * equality, so any changed field rebinds the row. The header is always rebound, as its
         * label is not part of the item.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EditCategoryTimetableUi>() {
            override fun areItemsTheSame(
                oldItem: EditCategoryTimetableUi,
                newItem: EditCategoryTimetableUi
            ): Boolean {
                // Rows are identified by id alone, so a timetable keeps its row even when its
                // contents change.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: EditCategoryTimetableUi,
                newItem: EditCategoryTimetableUi
            ): Boolean {
                return !oldItem.isNew && oldItem == newItem
            }
        }
    }
}
