/*
 * Shows, in a RecyclerView, the screen time timers that can be attached to one category, app or
 * whitelisted domain, and turns taps into view model calls. The adapter watches the view model's
 * timers plus the one collection matching the action type, and rebuilds the whole row list on each
 * change: a header row first, then every timer not marked for deletion. Each ViewHolder keeps the
 * row it shows in a nullable field that its click and checkbox listeners read. Picker edits go
 * through three Debouncers created with a 1000 delay. Selecting, editing and deleting all happen
 * in the view model, and rows only show the new state when the next list arrives.
 */
package com.talrivio.fragments.blocked_sites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.talrivio.R
import app.guard.Debouncer
import com.talrivio.util.Util
import kotlin.math.floor

class CategoryTimerEditorAdapter(
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: BlockedSitesViewModel,
    private val action: ScreentimeAction,
    private val context: Context
) : ScreentimeEditorAdapter<EditCategoryTimerUi, CategoryTimerEditorAdapter.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Timer changes hand the new map straight to generateList. Changes to the category, app or
     * whitelist collections pass null, so generateList reads viewModel.timers.value, which must
     * already hold a value by then. Likewise the matching collection must hold a value whenever
     * timers emits.
     */
    init {
        viewModel.timers.observe(viewLifecycleOwner, {
            generateList(it)
        })

        when(action.actionType) {
            ScreentimeActionType.CATEGORY_TIMER ->
                viewModel.categories.observe(viewLifecycleOwner, {
                    generateList(null)
                })
            ScreentimeActionType.APP_TIMER ->
                viewModel.apps.observe(viewLifecycleOwner, {
                    generateList(null)
                })
            ScreentimeActionType.DOMAIN_TIMER ->
                viewModel.whitelist.observe(viewLifecycleOwner, {
                    generateList(null)
                })
            else -> throw Error("Unknown action type ${action.actionType} passed to CategoryTimerEditorView")
        }
    }

    /**
     * Clipped name of the item the timers belong to. generateList sets it before submitList, and
     * the header row reads it in bindTo; it stays null until the first list is built.
     */
    private var itemName: CharSequence? = null

    private fun generateList(fromTimers: Map<Long, UiTimer>?) {
        val timers = fromTimers ?: viewModel.timers.value!!

        // Picks the ids of the timers this item is a member of. Each branch looks the item up by
        // action.id through idToIdx, so an id missing from that index throws.
        val relevantTimers = when(action.actionType) {
            ScreentimeActionType.CATEGORY_TIMER -> {
                val categoryMap = viewModel.categories.value!!
                val category = categoryMap.categories[categoryMap.idToIdx[action.id]!!]
                itemName = Util.clipText(category.name, 30)

                category.state.timerMemberships
            }
            ScreentimeActionType.APP_TIMER -> {
                val appMap = viewModel.apps.value!!
                val app = appMap.apps[appMap.idToIdx[action.id]!!]
                itemName = Util.clipText(app.name, 30)

                app.timerMemberships
            }
            ScreentimeActionType.DOMAIN_TIMER -> {
                val whitelistMap = viewModel.whitelist.value!!
                val domain = whitelistMap.domains[whitelistMap.idToIdx[action.id]!!]
                itemName = Util.clipText(domain.domain, 30)

                domain.timerMemberships
            }
            else -> throw Error("Unknown action type ${action.actionType} passed to CategoryTimerEditorAdapter")
        }

        // The header row always comes first, with id 0 and no timer; it carries the add button and
        // the item name.
        val items = mutableListOf<EditCategoryTimerUi>()
        items.add(
            EditCategoryTimerUi(
                isNew = true,
                id = 0,
                timer = null,
                selected = false
            ))
        // Timers marked needsDelete are dropped, and the rest are listed in reverse of the map's
        // iteration order. A timer is shown checked when its key is in relevantTimers.
        items.addAll(
            timers.filterValues { !it.needsDelete }
            .map { (k, v) ->
                EditCategoryTimerUi(
                    isNew = false, // We will add a new item at the start of the list,
                    id = k,
                    timer = v,
                    selected = relevantTimers!!.contains(k)
                )
            }.reversed())

        // submitList diffs against the current list with DIFF_CALLBACK, so only rows it reports as
        // changed are rebound.
        submitList(items)
    }

    /**
     * One row layout serves three states: header, timer being edited and plain timer. bindTo
     * switches between them by toggling visibility.
     */
    class ViewHolder(itemView: View, private val adapter: CategoryTimerEditorAdapter) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row currently bound; bindTo sets it to null while it updates the views and assigns the
         * new row at the end.
         */
        private var timer: EditCategoryTimerUi? = null
        private val icon: MaterialButton
        private val selected: CheckBox
        private val selection: View

        private val description: TextView
        private val durationDescription: TextView
        private val divider: View

        private val addButton: Button
        private val title: View
        private val label: TextView

        private val doneEditing: Button
        private val editDuration: LinearLayout
        private val hoursInput: NumberPicker
        private val minutesInput: NumberPicker
        private val dayInput: NumberPicker

        private val onHoursChanged: Debouncer<Int>
        private val onMinutesChanged: Debouncer<Int>
        private val onDayChanged: Debouncer<String>

        init {
            // Each Debouncer action reads timer when it runs, not when the picker moved. That is
            // why bindTo and doneEditing call finish before the bound timer changes or editing
            // stops.
            onHoursChanged = Debouncer<Int>(1000, adapter.viewLifecycleOwner.lifecycleScope, { hours ->
                adapter.viewModel.updateTimerHours(timer!!.id, hours)
            })
            onMinutesChanged = Debouncer<Int>(1000, adapter.viewLifecycleOwner.lifecycleScope, { minutes ->
                adapter.viewModel.updateTimerMinutes(timer!!.id, minutes)
            })
            onDayChanged = Debouncer<String>(1000, adapter.viewLifecycleOwner.lifecycleScope, { day ->
                // Convert the displayed day name to the value the view model stores
                val dayValue = when(day) {
                    "All Days" -> "*"
                    "Weekdays" -> "weekday"
                    "Weekends" -> "weekend"
                    "Saturday" -> "5"
                    "Sunday" -> "6"
                    "Monday" -> "0"
                    "Tuesday" -> "1"
                    "Wednesday" -> "2"
                    "Thursday" -> "3"
                    "Friday" -> "4"
                    else -> throw Error("Unrecognized day $day")
                }
                adapter.viewModel.updateTimerDay(timer!!.id, dayValue)
            })

            icon = itemView.findViewById(R.id.icon)
            // Tapping the icon opens the editor for a real timer; the header row and an unbound
            // holder ignore the tap.
            icon.setOnClickListener {
                if (timer == null) {
                    return@setOnClickListener
                }
                if (timer!!.isNew) {
                    return@setOnClickListener
                }
                adapter.viewModel.editTimer(timer!!.id)
            }

            selection = itemView.findViewById(R.id.selection)
            divider = itemView.findViewById(R.id.divider)
            durationDescription = itemView.findViewById(R.id.duration_description)

            // Toggles membership from the bound row's selected flag, not from the checkbox. The
            // view model decides the new state, and the next list redraws it.
            selection.setOnClickListener {
                if (timer == null) {
                    return@setOnClickListener
                }
                if (timer!!.isNew) {
                    return@setOnClickListener
                }

                if (timer!!.selected) {
                    adapter.viewModel.deselectTimer(adapter.action, timer!!.id)
                } else {
                    adapter.viewModel.selectTimer(adapter.action, timer!!.id)
                }
            }
            // A long press offers edit and delete. Returning false on the header row leaves the
            // event unconsumed.
            selection.setOnLongClickListener {
                if (timer!!.isNew) {
                    return@setOnLongClickListener false
                }

                val popup = PopupMenu(adapter.context, it)
                popup.menuInflater.inflate(R.menu.timer_editor_context_menu, popup.menu)
                popup.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.edit -> adapter.viewModel.editTimer(timer!!.id)
                        R.id.delete -> adapter.viewModel.deleteTimer(timer!!.id)
                        else -> return@setOnMenuItemClickListener false
                    }
                    true
                }
                popup.show()

                true
            }
            description = itemView.findViewById(R.id.timer_summary)

            addButton = itemView.findViewById(R.id.add_button)
            doneEditing = itemView.findViewById(R.id.done_editing)
            // The debouncers are finished first so the last hour, minute and day changes are
            // handled before editing stops.
            doneEditing.setOnClickListener {
                onHoursChanged.finish()
                onMinutesChanged.finish()
                onDayChanged.finish()

                adapter.viewModel.stopEditingTimer(timer!!.id)
            }
            // The add button shows only on the header row; the view model creates a timer and
            // selects it for this action.
            addButton.setOnClickListener {
                adapter.viewModel.addAndSelectTimer(adapter.action)
            }

            editDuration = itemView.findViewById(R.id.edit_times)

            hoursInput = itemView.findViewById(R.id.hours_input)
            hoursInput.minValue = 0
            hoursInput.maxValue = 23
            hoursInput.wrapSelectorWheel = true
            // Each new value cancels the pending call and schedules one with the latest value, so
            // an earlier unsent value is replaced.
            hoursInput.setOnValueChangedListener { _, _, new ->
                onHoursChanged.cancel()
                onHoursChanged.run(new)
            }

            minutesInput = itemView.findViewById(R.id.minutes_input)
            minutesInput.minValue = 0
            // The minute wheel has four positions, indexed 0 to 3. The listener maps the index
            // back to minutes, e.g. position 2 sends 30.
            minutesInput.maxValue = AVAILABLE_MINUTES.size - 1
            minutesInput.displayedValues = AVAILABLE_MINUTES
            minutesInput.wrapSelectorWheel = true
            minutesInput.setOnValueChangedListener { _, _, new ->
                onMinutesChanged.cancel()
                onMinutesChanged.run(AVAILABLE_MINUTES[new].toInt())
            }

            dayInput = itemView.findViewById(R.id.day_input)
            dayInput.minValue = 0
            // The day wheel follows AVAILABLE_DAYS order, which differs from the stored day codes.
            // onDayChanged converts the chosen name, e.g. Monday becomes "0".
            dayInput.maxValue = AVAILABLE_DAYS.count() - 1
            dayInput.displayedValues = AVAILABLE_DAYS
            dayInput.wrapSelectorWheel = true
            dayInput.setOnValueChangedListener { _, _, new ->
                onDayChanged.cancel()
                onDayChanged.run(AVAILABLE_DAYS[new])
            }

            selected = itemView.findViewById(R.id.selected)
            // Fires both for user taps and for programmatic isChecked changes. The null check is
            // what lets bindTo set the checkbox without calling the view model.
            selected.setOnCheckedChangeListener { _, isChecked ->
                if (timer == null) {
                    return@setOnCheckedChangeListener
                }

                if (isChecked) {
                    adapter.viewModel.selectTimer(adapter.action, timer!!.id)
                } else {
                    adapter.viewModel.deselectTimer(adapter.action, timer!!.id)
                }
            }
            title = itemView.findViewById(R.id.title)
            label = itemView.findViewById(R.id.label)
        }

        fun bindTo(timer: EditCategoryTimerUi) {
            // Pending picker changes go to the timer shown so far. Then the timer is cleared while
            // the row is rebound, so the checked-change listener ignores the programmatic
            // isChecked update below instead of sending select or deselect calls for a timer the
            // user did not touch.
            onHoursChanged.finish()
            onMinutesChanged.finish()
            onDayChanged.finish()
            this.timer = null

            // Header row: only the title, the item name and the add button are visible.
            if (timer.isNew) {
                selection.visibility = View.GONE
                divider.visibility = View.GONE

                selected.visibility = View.GONE
                doneEditing.visibility = View.GONE
                editDuration.visibility = View.GONE
                description.visibility = View.GONE

                label.text = adapter.itemName
                title.visibility = View.VISIBLE
                addButton.visibility = View.VISIBLE
            } else {
                val timerUi = timer.timer!!
                // Editing row: the pickers and the done button replace the summary and the
                // checkbox.
                if (timerUi.editing) {
                    addButton.visibility = View.GONE
                    title.visibility = View.GONE
                    selected.visibility = View.GONE
                    description.visibility = View.GONE
                    selection.visibility = View.GONE

                    doneEditing.visibility = View.VISIBLE

                    editDuration.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE

                    // Hours are the whole hours in maxTimeSecs, e.g. 5400 seconds gives 1.
                    hoursInput.value = floor(timerUi.maxTimeSecs / 60.0 / 60.0).toInt()

                    // Leftover minutes are rounded down to a 15-minute wheel position. For 5400
                    // seconds, 30 minutes are left, giving position 2; 44 minutes would also give
                    // position 2.
                    val minutes = floor((timerUi.maxTimeSecs - (floor(timerUi.maxTimeSecs / 60.0 / 60.0) * 60.0 * 60.0)) / 60.0).toInt()
                    minutesInput.value = when {
                        minutes < 15 -> 0
                        minutes < 30 -> 1
                        minutes < 45 -> 2
                        else -> 3
                    }

                    // Every name produced here appears in AVAILABLE_DAYS, so indexOf below finds a
                    // position; an unknown day code throws.
                    val dayTitle = when(timerUi.day) {
                        "*" -> "All Days"
                        "weekday" -> "Weekdays"
                        "weekend" -> "Weekends"
                        "5" -> "Saturday"
                        "6" -> "Sunday"
                        "0" -> "Monday"
                        "1" -> "Tuesday"
                        "2" -> "Wednesday"
                        "3" -> "Thursday"
                        "4" -> "Friday"
                        else -> throw Error("Unknown day ${timerUi.day}")
                    }

                    dayInput.value = AVAILABLE_DAYS.toList().indexOf(dayTitle)
                } else {
                    // Plain row: the summary, the duration text and the checkbox are shown, and
                    // the checkbox reflects whether the item is a member of this timer.
                    addButton.visibility = View.GONE
                    doneEditing.visibility = View.GONE
                    title.visibility = View.GONE
                    editDuration.visibility = View.GONE

                    selection.visibility = View.VISIBLE
                    durationDescription.text = timerUi.durationDescription

                    description.text = timerUi.memberDescription

                    selected.visibility = View.VISIBLE
                    description.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE

                    selected.isChecked = timer.selected
                }
            }

            // From here on, the listeners act again, now against the new row.
            this.timer = timer
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_timer_editor_item, parent, false)

        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timer = getItem(position)

        holder.bindTo(timer)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EditCategoryTimerUi>() {
            override fun areContentsTheSame(oldItem: EditCategoryTimerUi, newItem: EditCategoryTimerUi): Boolean {
                // The header row never counts as unchanged, so it is rebound on every list and
                // picks up a new itemName; other rows are compared with listEquals.
                return !oldItem.isNew && oldItem.listEquals(newItem)
            }

            override fun areItemsTheSame(oldItem: EditCategoryTimerUi, newItem: EditCategoryTimerUi): Boolean {
                // Rows match by id, which is the timer map key; the header row uses 0.
                return oldItem.id == newItem.id
            }
        }

        /**
         * Picker labels. Minute strings are parsed to Int when sent, and day names are mapped to
         * stored codes in onDayChanged and back again in bindTo.
         */
        val AVAILABLE_MINUTES = arrayOf("0", "15", "30", "45")
        val AVAILABLE_DAYS = arrayOf("All Days", "Weekdays", "Weekends", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
    }
}
