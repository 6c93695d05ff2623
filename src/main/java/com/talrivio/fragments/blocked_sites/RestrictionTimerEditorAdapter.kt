/*
 * Builds the rows of a screen-time timer editor for a single category, found through action.id,
 * and feeds them to the list adapter with DiffUtil. generateList rebuilds the rows whenever the
 * view model's timers or categories LiveData change. The rows are an add row, an optional base row
 * showing the category's default dropdown action, and one row per timer that has not been marked
 * for deletion. ViewHolder shows each row either collapsed, with an action dropdown, or expanded,
 * with hour, minute and day pickers. Picker changes reach the view model through one-second
 * debouncers, and dropdown changes go straight through a TextWatcher.
 */
package com.talrivio.fragments.blocked_sites

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.talrivio.R
import com.talrivio.fragments.blocked_sites.CategoryTimerEditorAdapter.Companion.AVAILABLE_DAYS
import com.talrivio.fragments.blocked_sites.CategoryTimerEditorAdapter.Companion.AVAILABLE_MINUTES
import app.guard.Debouncer
import com.talrivio.util.Util

import kotlin.math.floor

class RestrictionTimerEditorAdapter(
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: BlockedSitesViewModel,
    private val action: ScreentimeAction,
    private val context: Context
) :
    ScreentimeEditorAdapter<EditRestrictionTimerUi, RestrictionTimerEditorAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EditRestrictionTimerUi>() {
            override fun areItemsTheSame(
                oldItem: EditRestrictionTimerUi,
                newItem: EditRestrictionTimerUi
            ): Boolean {
                // A timer whose selected action changes counts as a different item, so DiffUtil
                // removes and re-inserts its row instead of updating it in place.
                return oldItem.id == newItem.id && oldItem.action == newItem.action
            }

            override fun areContentsTheSame(
                oldItem: EditRestrictionTimerUi,
                newItem: EditRestrictionTimerUi
            ): Boolean {
                // An add row never compares equal, so it is rebound on every submitted list.
                return !oldItem.isNew && oldItem == newItem
            }
        }
    }

    class ViewHolder(
        itemView: View,
        private val adapter: RestrictionTimerEditorAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null until the first bindTo, and the click handlers below dereference it with !!,
         * so they depend on the holder having been bound.
         */
        private var timer: EditRestrictionTimerUi? = null
        // The user has 1 second to do any action before we consider their inaction to be
        // a selection of what they put in the inputs. They might take multiple actions, their last one will
        // be used
        private val onHoursChanged: Debouncer<Int> = Debouncer(
            1000L, adapter.viewLifecycleOwner.lifecycleScope
        ) { hours ->
            adapter.viewModel.updateTimerHours(timer!!.id, hours)
        }
        private val onMinutesChanged: Debouncer<Int> = Debouncer(
            1000L, adapter.viewLifecycleOwner.lifecycleScope
        ) { minutes ->
            adapter.viewModel.updateTimerMinutes(timer!!.id, minutes)
        }
        /**
         * Turns a picker label back into the day code that the view model stores, the reverse of
         * the table in bindTo. Any label outside this table throws, so every entry of
         * AVAILABLE_DAYS must be one of these strings.
         */
        private val onDayChanged: Debouncer<String> = Debouncer(
            1000, adapter.viewLifecycleOwner.lifecycleScope
        ) { day ->
            val dayNumber = when (day) {
                "Monday" -> "0"
                "Tuesday" -> "1"
                "Wednesday" -> "2"
                "Thursday" -> "3"
                "Friday" -> "4"
                "Saturday" -> "5"
                "Sunday" -> "6"
                "All Days" -> "*"
                "Weekdays" -> "weekday"
                "Weekends" -> "weekend"
                else -> throw Error("Unrecognized day $day")
            }

            adapter.viewModel.updateTimerDay(timer!!.id, dayNumber)
        }

        private val selection = itemView.findViewById<View>(R.id.selection)
        private val divider = itemView.findViewById<View>(R.id.divider)
        private val durationDescription = itemView.findViewById<TextView>(R.id.duration_description)

        private val icon = itemView.findViewById<MaterialButton>(R.id.icon)
        private val description = itemView.findViewById<TextView>(R.id.timer_summary)
        private val addButton = itemView.findViewById<Button>(R.id.add_button)
        private val doneEditing = itemView.findViewById<Button>(R.id.done_editing)

        private val editDuration = itemView.findViewById<LinearLayout>(R.id.edit_times)
        private val hoursInput = itemView.findViewById<NumberPicker>(R.id.hours_input)
        private val minutesInput = itemView.findViewById<NumberPicker>(R.id.minutes_input)
        private val dayInput = itemView.findViewById<NumberPicker>(R.id.day_input)

        private val selectedAction = itemView.findViewById<TextInputLayout>(R.id.selected_action)

        private val title = itemView.findViewById<View>(R.id.title)
        private val label = itemView.findViewById<TextView>(R.id.label)

        init {
            // Different behavior depending on what kind of timer we're showing
            icon.setOnClickListener {
                // Tapping opens the editor only for ordinary timer rows; the add row and the base
                // row ignore the tap.
                if (!timer!!.isBase && !timer!!.isNew) {
                    adapter.viewModel.editTimer(timer!!.id)
                }
            }
            selection.setOnClickListener {
                if (!timer!!.isBase && !timer!!.isNew) {
                    adapter.viewModel.editTimer(timer!!.id)
                }
            }

            selection.setOnLongClickListener { view ->
                if (timer!!.isBase || timer!!.isNew) {
                    // Returning false leaves the long press unconsumed for the add row and the
                    // base row, so no menu appears for them.
                    return@setOnLongClickListener false
                }
                val popupMenu = PopupMenu(adapter.context, view)
                popupMenu.menuInflater.inflate(R.menu.timer_editor_context_menu, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener {
                    return@setOnMenuItemClickListener when (it.itemId) {
                        R.id.edit -> {
                            adapter.viewModel.editTimer(timer!!.id)
                            true
                        }
                        R.id.delete -> {
                            adapter.viewModel.deleteTimer(timer!!.id)
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                popupMenu.show()
                return@setOnLongClickListener true
            }

            // The three debouncers are finished before the view model is told that editing has
            // stopped.
            doneEditing.setOnClickListener {
                onHoursChanged.finish()
                onMinutesChanged.finish()
                onDayChanged.finish()

                adapter.viewModel.stopEditingTimer(timer!!.id)
            }

            addButton.setOnClickListener {
                adapter.viewModel.addAndSelectTimer(adapter.action)
            }

            hoursInput.minValue = 0
            // Hours run from 0 to 23 and wrap, so a timer is always shorter than a day plus the
            // largest minute entry.
            hoursInput.maxValue = 23
            hoursInput.wrapSelectorWheel = true
            hoursInput.setOnValueChangedListener { _, _, new ->
                onHoursChanged.run(new)
            }

            minutesInput.minValue = 0
            minutesInput.maxValue = AVAILABLE_MINUTES.size - 1
            minutesInput.displayedValues = AVAILABLE_MINUTES
            minutesInput.wrapSelectorWheel = true
            // The picker's value is an index into AVAILABLE_MINUTES, so the number sent is the
            // parsed label at that index, not the index itself.
            minutesInput.setOnValueChangedListener { _, _, new ->
                onMinutesChanged.run(AVAILABLE_MINUTES[new].toInt())
            }

            dayInput.minValue = 0
            dayInput.maxValue = AVAILABLE_DAYS.size - 1
            dayInput.displayedValues = AVAILABLE_DAYS
            dayInput.wrapSelectorWheel = true
            dayInput.setOnValueChangedListener { _, _, new ->
                onDayChanged.run(AVAILABLE_DAYS[new])
            }

            // This watcher also fires when bindTo calls setText, because timer is already assigned
            // by then, so binding a row reports its current selection back to the view model.
            selectedAction.editText!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s == null || timer == null) return
                    // actionType is the negated category id, and the base branch negates it again,
                    // so updateCategoryDropdownState receives action.id itself.
                    val actionType = -adapter.action.id
                    // The label is matched in the filtered list and mapped to its full-list index.
                    // For example, with actions [A, B] and actionIndices [1, 3], picking B gives
                    // 3. A label that is not found, such as the not-selected entry, stays -1.
                    val actionIdx = adapter.actions!!.indexOf(s.toString())
                        .let { if (it < 0) it else adapter.actionIndices!![it] }
                    if (timer!!.isBase) {
                        adapter.viewModel.updateCategoryDropdownState(-actionType, actionIdx, true)
                    } else {
                        adapter.viewModel.selectTimerAction(timer!!.id, actionType, actionIdx)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // NOOP
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // NOOP
                }
            })
        }

        /**
         * Picks one of three layouts: the add row, the expanded editor for a timer whose editing
         * flag is set, or the collapsed row, which in turn splits into base and ordinary timers.
         */
        fun bindTo(timer: EditRestrictionTimerUi) {
            // These are finished before timer is reassigned, because their callbacks read
            // timer!!.id only when they run.
            onHoursChanged.finish()
            onMinutesChanged.finish()
            onDayChanged.finish()

            this.timer = timer

            if (timer.isNew) {
                label.text = adapter.itemName
                selection.visibility = View.GONE
                divider.visibility = View.GONE
                selectedAction.visibility = View.GONE
                doneEditing.visibility = View.GONE
                editDuration.visibility = View.GONE
                description.visibility = View.GONE
                title.visibility = View.VISIBLE
                addButton.visibility = View.VISIBLE
                return
            }

            if (timer.timer != null && timer.timer!!.editing) {
                addButton.visibility = View.GONE
                title.visibility = View.GONE
                selectedAction.visibility = View.GONE
                description.visibility = View.GONE
                selection.visibility = View.GONE
                doneEditing.visibility = View.VISIBLE
                editDuration.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE


                // Splits maxTimeSecs into hours and leftover minutes. For example, 5400 seconds
                // gives 1 hour, then (5400 - 3600) / 60 = 30 minutes, which selects picker index
                // 2.
                val hours =
                    floor(timer.timer!!.maxTimeSecs / 60.0 / 60.0).toInt()
                hoursInput.value = hours

                val minutes =
                    floor(
                        (timer.timer!!.maxTimeSecs - hours * 60.0 * 60.0) / 60.0
                    ).toInt()

                // In the range [0,15)
                if (minutes < 15) {
                    // Minutes are rounded down to a quarter-hour bucket, so 44 minutes shows index
                    // 2, the same as 30.
                    minutesInput.value = 0
                } else if (minutes < 30) {
                    minutesInput.value = 1
                } else if (minutes < 45) {
                    minutesInput.value = 2
                } else {
                    minutesInput.value = 3
                }

                val dayString = when (timer.timer!!.day) {
                    "0" -> "Monday"
                    "1" -> "Tuesday"
                    "2" -> "Wednesday"
                    "3" -> "Thursday"
                    "4" -> "Friday"
                    "5" -> "Saturday"
                    "6" -> "Sunday"
                    "*" -> "All Days"
                    "weekday" -> "Weekdays"
                    "weekend" -> "Weekends"
                    else -> throw Error("Unknown day ${timer.timer!!.day}")
                }

                // indexOf returns -1 if the mapped label is missing from AVAILABLE_DAYS.
                dayInput.value = AVAILABLE_DAYS.toList().indexOf(dayString)
                return
            }

            addButton.visibility = View.GONE
            doneEditing.visibility = View.GONE
            title.visibility = View.GONE
            editDuration.visibility = View.GONE

            selection.visibility = View.VISIBLE
            selectedAction.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE

            description.visibility = View.VISIBLE

            // The base row's dropdown has no not-selected entry; it lists exactly the filtered
            // actions.
            if (timer.isBase) {
                durationDescription.text = adapter.context.getString(R.string.restriction_base)
                description.visibility = View.GONE

                (selectedAction.editText as? MaterialAutoCompleteTextView)?.setSimpleItems(
                    adapter.actions!!.toTypedArray()
                )

                // baseAction indexes the full dropdown list, so it is looked up among the
                // filtered actions' full-list indexes.
                val selectedActionDescription = adapter.actions!![adapter.actionIndices!!.indexOf(timer.baseAction)]
                (selectedAction.editText!! as MaterialAutoCompleteTextView).setText(
                    selectedActionDescription, false
                )
            } else {
                // The summary texts come from the timer itself, not from this adapter.
                durationDescription.text = timer.timer!!.durationDescription
                description.visibility = View.VISIBLE
                description.text = timer.timer!!.memberDescription

                // The not-selected label is placed first, ahead of the filtered actions. The
                // watcher matches by label, not by position, so this extra entry does not shift
                // the mapping.
                val actions = mutableListOf(
                    adapter.context.getString(R.string.restriction_not_selected)
                )
                actions.addAll(adapter.actions!!)

                (selectedAction.editText as? MaterialAutoCompleteTextView)?.setSimpleItems(
                    actions.toTypedArray()
                )

                // An action of -1 means generateList found no dropdown action whose memberships
                // contain this timer.
                val selectedActionDescription: String = if (timer.action == -1) {
                    adapter.context.getString(R.string.restriction_not_selected)
                } else {
                    // timer.action must be one of the indices in actionIndices; otherwise indexOf
                    // gives -1 and the list access throws.
                    adapter.actions!![adapter.actionIndices!!.indexOf(timer.action)]
                }
                (selectedAction.editText!! as MaterialAutoCompleteTextView).setText(
                    selectedActionDescription, false
                )
            }
        }
    }

    /**
     * Filled in by generateList and read by every bind, so they are null until the first observer
     * callback has run.
     */
    private var actions: List<String>? = null
    // The full dropdown list's index of each entry in actions
    private var actionIndices: List<Int>? = null
    private var itemName: CharSequence? = null
    /**
     * A null argument means the current value of viewModel.timers is used, which is how the
     * categories observer calls it.
     */
    private fun generateList(fromTimers: Map<Long, UiTimer>?) {
        val timers = fromTimers ?: viewModel.timers.value!!

        val categories = viewModel.categories.value!!.categories
        // The category is located through idToIdx using action.id, so both LiveData values must
        // already hold data for this category.
        val idx = viewModel.categories.value!!.idToIdx[action.id]!!
        val category = categories[idx]

        itemName = Util.clipText(category.name, 30)

        // Block and screentime entries are excluded; timer.action and baseAction index the full
        // list, so actionIndices maps between the two.
        val shown = category.state.dropdownState!!.actions.withIndex()
            .filter { !it.value.isBlock && !it.value.isScreentime }
        actions = shown.map { it.value.label.toString() }
        actionIndices = shown.map { it.index }
        val timerIdToActions = category.state.dropdownActionToTimerMemberships!!

        val items = mutableListOf<EditRestrictionTimerUi>()
        // The add row always comes first; its id and action are placeholders that the handlers
        // never read for this kind of row.
        items.add(
            EditRestrictionTimerUi(
                isNew = true,
                isBase = false,
                action = 0,
                baseAction = 0,
                id = 0L,
                timer = null
            )
        )

        // The base row is shown only when the category's dropdown has no block state.
        if (!category.state.dropdownState.hasBlockState) {
            items.add(
                EditRestrictionTimerUi(
                    isBase = true,
                    isNew = false,
                    action = 0,
                    baseAction = category.state.dropdownState.baseAction,
                    id = 0L,
                    timer = null
                )
            )
        }

        // Rows are produced in the map's iteration order and then reversed, so the last timer in
        // the map appears just below the add and base rows.
        items.addAll(timers.filterNot { it.value.needsDelete }.map {
            val id = it.key
            val timer = it.value

            // The first dropdown action whose timer memberships include this timer
            val actionType = timerIdToActions.filter { t -> id in t.value }
            val action = if (actionType.isNotEmpty()) actionType.keys.toList()[0] else -1

            EditRestrictionTimerUi(
                isBase = false,
                isNew = false,
                action = action,
                baseAction = 0,
                id = id,
                timer = timer
            )
        }.reversed())

        // DiffUtil compares this new list against the current one using DIFF_CALLBACK.
        submitList(items)
    }

    init {
        // Both observers rebuild the whole list. The timers observer passes its fresh map, and the
        // categories observer passes null to reuse the current timers.
        viewModel.timers.observe(viewLifecycleOwner) { timers ->
            generateList(timers)
        }
        viewModel.categories.observe(viewLifecycleOwner) {
            generateList(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_timer_editor_item, parent, false)
        // The holder keeps a reference to this adapter so it can reach the view model, the
        // lifecycle scope and the action lists.
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timer = getItem(position)
        // All three row kinds share one layout, and bindTo switches the visibility of its parts.
        holder.bindTo(timer)
    }
}
