package com.talrivio.fragments.blocked_sites

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.talrivio.R
import com.talrivio.util.Util

/**
 * Lists the timetables for one restriction (action.id, negative), each with the dropdown action
 * it applies while active, under the add row and the restriction's base action.
 */
class RestrictionTimetableEditorAdapter(
    viewLifecycleOwner: LifecycleOwner,
    private val viewModel: BlockedSitesViewModel,
    private val action: ScreentimeAction,
    private val context: Context
) : ScreentimeEditorAdapter<EditRestrictionTimetableUi, RestrictionTimetableEditorAdapter.ViewHolder>(DIFF_CALLBACK) {

    private var actions: List<String>? = null
    // The full dropdown list's index of each entry in actions
    private var actionIndices: List<Int>? = null
    private var itemName: CharSequence? = null

    init {
        viewModel.timetables.observe(viewLifecycleOwner) { generateList(it) }
        viewModel.categories.observe(viewLifecycleOwner) { generateList(null) }
    }

    private fun generateList(fromTimetables: Map<Long, UiTimetable>?) {
        val timetables = fromTimetables ?: viewModel.timetables.value!!
        val category = viewModel.categories.value!!.let { it.categories[it.idToIdx[action.id]!!] }
        itemName = Util.clipText(category.name, 30)

        val shown = category.state.dropdownState!!.actions.withIndex()
            .filter { !it.value.isBlock && !it.value.isScreentime }
        actions = shown.map { it.value.label.toString() }
        actionIndices = shown.map { it.index }
        val timetableIdToActions = category.state.dropdownActionToTimetableMemberships!!

        val items = mutableListOf(EditRestrictionTimetableUi(true, false, 0, 0, 0L, null))
        if (!category.state.dropdownState.hasBlockState) {
            items.add(EditRestrictionTimetableUi(false, true, 0, category.state.dropdownState.baseAction, 0L, null))
        }
        items.addAll(timetables.filterNot { it.value.needsDelete }.map { (id, timetable) ->
            val action = timetableIdToActions.filter { id in it.value }.keys.firstOrNull() ?: -1
            EditRestrictionTimetableUi(false, false, action, 0, id, timetable)
        }.reversed())
        submitList(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_timetable_editor_item, parent, false), this)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    class ViewHolder(itemView: View, private val adapter: RestrictionTimetableEditorAdapter) : RecyclerView.ViewHolder(itemView) {
        private var timetable: EditRestrictionTimetableUi? = null

        private val divider = itemView.findViewById<View>(R.id.divider)
        private val selection = itemView.findViewById<View>(R.id.selection)
        private val label = itemView.findViewById<TextView>(R.id.label)
        private val description = itemView.findViewById<TextView>(R.id.timetable_summary)
        private val title = itemView.findViewById<View>(R.id.title)
        private val addButton = itemView.findViewById<Button>(R.id.add_button)
        private val selected = itemView.findViewById<CheckBox>(R.id.selected)
        private val timesDescription = itemView.findViewById<TextView>(R.id.times_description)
        private val editButton = itemView.findViewById<Button>(R.id.edit_button)
        private val selectedAction = itemView.findViewById<TextInputLayout>(R.id.selected_action)

        init {
            selection.setOnClickListener {
                if (!timetable!!.isBase && !timetable!!.isNew) adapter.viewModel.editTimetable(timetable!!.id)
            }
            selection.setOnLongClickListener { view ->
                if (timetable!!.isBase || timetable!!.isNew) return@setOnLongClickListener false
                PopupMenu(adapter.context, view).apply {
                    menuInflater.inflate(R.menu.timer_editor_context_menu, menu)
                    setOnMenuItemClickListener {
                        when (it.itemId) {
                            R.id.edit -> { adapter.viewModel.editTimetable(timetable!!.id); true }
                            R.id.delete -> { adapter.viewModel.deleteTimetable(timetable!!.id); true }
                            else -> false
                        }
                    }
                    show()
                }
                true
            }
            editButton.setOnClickListener { adapter.viewModel.editTimetable(timetable!!.id) }
            addButton.setOnClickListener { view ->
                PopupMenu(adapter.context, view).apply {
                    menuInflater.inflate(R.menu.add_timetable_context_menu, menu)
                    setOnMenuItemClickListener { item ->
                        val preset = when (item.itemId) {
                            R.id.timetable_preset_sleep_school_nights -> TimetablePreset.SLEEP_SCHOOL_NIGHTS
                            R.id.timetable_preset_sleep_non_school_nights -> TimetablePreset.SLEEP_NON_SCHOOL_NIGHTS
                            R.id.timetable_preset_sleep_weekday -> TimetablePreset.SLEEP_WEEKDAY
                            R.id.timetable_preset_sleep_weekend -> TimetablePreset.SLEEP_WEEKEND
                            R.id.timetable_preset_focus -> TimetablePreset.FOCUS
                            R.id.timetable_preset_empty -> TimetablePreset.EMPTY
                            else -> return@setOnMenuItemClickListener false
                        }
                        adapter.viewModel.addAndSelectTimetable(adapter.action, preset)
                        true
                    }
                    show()
                }
            }
            selectedAction.editText!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s == null || timetable == null) return
                    val restrictionId = -adapter.action.id
                    // "not selected" is not among the actions: -1 takes the timetable off
                    val actionIdx = adapter.actions!!.indexOf(s.toString())
                        .let { if (it < 0) it else adapter.actionIndices!![it] }
                    if (timetable!!.isBase) {
                        adapter.viewModel.updateCategoryDropdownState(-restrictionId, actionIdx, true)
                    } else {
                        adapter.viewModel.selectTimetableAction(timetable!!.id, restrictionId, actionIdx)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        fun bindTo(timetable: EditRestrictionTimetableUi) {
            // Cleared while the dropdown text is set, so the watcher ignores it
            this.timetable = null
            selected.visibility = View.GONE
            if (timetable.isNew) {
                label.text = adapter.itemName
                selection.visibility = View.GONE
                divider.visibility = View.GONE
                selectedAction.visibility = View.GONE
                description.visibility = View.GONE
                title.visibility = View.VISIBLE
                addButton.visibility = View.VISIBLE
                this.timetable = timetable
                return
            }
            addButton.visibility = View.GONE
            title.visibility = View.GONE
            selection.visibility = View.VISIBLE
            selectedAction.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            val dropdown = selectedAction.editText as MaterialAutoCompleteTextView
            if (timetable.isBase) {
                timesDescription.text = adapter.context.getString(R.string.restriction_base)
                description.visibility = View.GONE
                editButton.visibility = View.GONE
                dropdown.setSimpleItems(adapter.actions!!.toTypedArray())
                dropdown.setText(adapter.actions!![adapter.actionIndices!!.indexOf(timetable.baseAction)], false)
            } else {
                timesDescription.text = timetable.timetable!!.timesDescription
                description.visibility = View.VISIBLE
                description.text = timetable.timetable.memberDescription
                editButton.visibility = View.VISIBLE
                val notSelected = adapter.context.getString(R.string.restriction_not_selected)
                dropdown.setSimpleItems((listOf(notSelected) + adapter.actions!!).toTypedArray())
                dropdown.setText(
                    if (timetable.action == -1) notSelected
                    else adapter.actions!![adapter.actionIndices!!.indexOf(timetable.action)], false)
            }
            this.timetable = timetable
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EditRestrictionTimetableUi>() {
            override fun areItemsTheSame(oldItem: EditRestrictionTimetableUi, newItem: EditRestrictionTimetableUi) =
                oldItem.id == newItem.id && oldItem.action == newItem.action

            override fun areContentsTheSame(oldItem: EditRestrictionTimetableUi, newItem: EditRestrictionTimetableUi) =
                !oldItem.isNew && oldItem == newItem
        }
    }
}
