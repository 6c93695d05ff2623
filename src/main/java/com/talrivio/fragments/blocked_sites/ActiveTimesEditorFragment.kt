package com.talrivio.fragments.blocked_sites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivio.R
import com.talrivio.util.ContextTools

class ActiveTimesEditorFragment : DialogFragment() {
    private val mViewModel: BlockedSitesViewModel by activityViewModels()

    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager2
    private var timetableId: Long = 0L
    /**
     * Matches page 0 of DAYS_ORDERED, since no page change has been reported yet.
     */
    private var lastDay = "*"
    private val dayTabs = HashMap<String, TabLayout.Tab>()
    private var mediator: TabLayoutMediator? = null
    private lateinit var tools: ContextTools

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The window exists only when this fragment is shown as a dialog; otherwise this throws.
        val window = dialog!!.window!!
        window.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        timetableId = arguments!!.getLong(ARG_TIMETABLE_ID)

        tools = ContextTools(requireContext())

        // The style must be set here in onCreate, before the dialog is built, to take effect.
        setStyle(
            STYLE_NO_TITLE,
            if (tools.useNightMode()) {
                R.style.AppThemeDark
            } else {
                R.style.AppThemeLight
            }
        )
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.active_times_editor_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
            R.id.add -> {
                addInterval(); true
            }

            R.id.done -> {
                mViewModel.stopEditingTimetable(); true
            }

            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_active_times_editor, container, false)

        val toolbar = view.findViewById<MaterialToolbar>(R.id.top_app_bar)
        toolbar.title = requireContext().getText(R.string.blocked_times)
        toolbar.addMenuProvider(menuProvider, viewLifecycleOwner)

        tabLayout = view.findViewById(R.id.day_tabs)

        pager = view.findViewById(R.id.pager)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                lastDay = DAYS_ORDERED[position]
                super.onPageSelected(position)
            }
        })

        return view
    }

    /**
     * Picker state for the open interval dialog. Each picker listener writes back here, and the
     * positive button reads these fields, so they must be seeded before intervalDialog is called.
     */
    private var hoursBefore = 0
    private var quarterBefore = 0
    private var amPmBefore = 0
    private var hoursAfter = 0
    private var quarterAfter = 0
    private var amPmAfter = 0

    private fun editInterval(interval: Pair<Pair<Int, Int>, Pair<Int, Int>>) {
        val before = tools.destructureTime(interval.first, true)
        hoursBefore = before.hours
        quarterBefore = before.quarter
        amPmBefore = if (before.pm) {
            1
        } else {
            0
        }

        val after = tools.destructureTime(interval.second, false)
        hoursAfter = after.hours
        quarterAfter = after.quarter
        amPmAfter = if (after.pm) {
            1
        } else {
            0
        }

        // The old start and end are passed along with the new ones so the view model can find the
        // range being replaced. lastDay is the selected page, which is the page whose row was
        // tapped.
        intervalDialog { start, end ->
            mViewModel.overwriteTimetableTimeRange(
                timetableId,
                lastDay,
                interval.first,
                interval.second,
                start,
                end
            )
        }
    }

    private fun addInterval() {
        // Defaults for a new interval: 9:30 pm to 6:00 am, which is (21, 2) to (6, 0) after
        // conversion. The range crosses midnight.
        hoursBefore = 9
        quarterBefore = 2
        amPmBefore = 1

        hoursAfter = 6
        quarterAfter = 0
        amPmAfter = 0

        intervalDialog { start, end ->
            mViewModel.setTimetableTimeRange(
                timetableId,
                true,
                lastDay,
                start,
                end,
                false
            )
        }
    }

    private fun intervalDialog(onDone: (Pair<Int, Int>, Pair<Int, Int>) -> Unit) {
        // The parent is given only for layout params; the view is not attached because the alert
        // dialog hosts it.
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.view_time_range_dialog, this.view as ViewGroup?, false
        )

        val hoursBefore = view.findViewById<NumberPicker>(R.id.hour_before_input)
        hoursBefore.minValue = 1
        hoursBefore.maxValue = 12
        hoursBefore.wrapSelectorWheel = true
        hoursBefore.setOnValueChangedListener { _, _, newVal ->
            this.hoursBefore = newVal
        }
        // The value is assigned after the range, so it is checked against the 1..12 bounds just
        // set.
        hoursBefore.value = this.hoursBefore

        val quartersBefore = view.findViewById<NumberPicker>(R.id.quarter_before_input)
        quartersBefore.minValue = 0
        quartersBefore.maxValue = 3
        // NumberPicker needs at least maxValue - minValue + 1 displayed values, here 4, or it
        // throws.
        quartersBefore.displayedValues = QUARTERS_ORDERED.toTypedArray()
        quartersBefore.wrapSelectorWheel = true
        quartersBefore.setOnValueChangedListener { _, _, newVal ->
            this.quarterBefore = newVal
        }
        quartersBefore.value = this.quarterBefore

        val amPmBefore = view.findViewById<NumberPicker>(R.id.am_pm_before_input)
        amPmBefore.minValue = 0
        amPmBefore.maxValue = 1
        amPmBefore.displayedValues = AM_PM.toTypedArray()
        amPmBefore.wrapSelectorWheel = true
        amPmBefore.setOnValueChangedListener { _, _, newVal ->
            this.amPmBefore = newVal
        }
        amPmBefore.value = this.amPmBefore

        val hoursAfter = view.findViewById<NumberPicker>(R.id.hour_after_input)
        hoursAfter.minValue = 1
        hoursAfter.maxValue = 12
        hoursAfter.wrapSelectorWheel = true
        hoursAfter.setOnValueChangedListener { _, _, newVal ->
            this.hoursAfter = newVal
        }
        hoursAfter.value = this.hoursAfter

        val quartersAfter = view.findViewById<NumberPicker>(R.id.quarter_after_input)
        quartersAfter.minValue = 0
        quartersAfter.maxValue = 3
        quartersAfter.displayedValues = QUARTERS_ORDERED.toTypedArray()
        quartersAfter.wrapSelectorWheel = true
        quartersAfter.setOnValueChangedListener { _, _, newVal ->
            quarterAfter = newVal
        }
        quartersAfter.value = this.quarterAfter

        val amPmAfter = view.findViewById<NumberPicker>(R.id.am_pm_after_input)
        amPmAfter.minValue = 0
        amPmAfter.maxValue = 1
        amPmAfter.displayedValues = AM_PM.toTypedArray()
        amPmAfter.wrapSelectorWheel = true
        amPmAfter.setOnValueChangedListener { _, _, newVal ->
            this.amPmAfter = newVal
        }
        amPmAfter.value = this.amPmAfter

        // Worked example of the conversion below: picker 12 am gives hour 0, 12 pm gives 12, 9 pm
        // gives 21 and 9 am gives 9. The quarter index passes through unchanged, so 9:30 pm
        // becomes (21, 2).
        MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.block_times) { dialog, _ ->
                // Convert the 12-hour picker values to 24-hour (hour, quarter) pairs
                onDone(
                    Pair(this.hoursBefore % 12 + if (this.amPmBefore == 1) {
                        12
                    } else {
                        0
                    }, quarterBefore),
                    Pair(this.hoursAfter % 12 + if (this.amPmAfter == 1) {
                        12
                    } else {
                        0
                    }, quarterAfter)
                )
                dialog.dismiss()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()

        // A new adapter and mediator are built on every resume, and dayTabs is refilled by the
        // callback below.
        mediator?.detach()
        val adapter = ActiveTimesEditorStateAdapter(this)
        pager.adapter = adapter

        mediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            val day = DAYS_ORDERED[position]

            // Every key in DAYS_ORDERED needs a label here; an unknown key throws.
            tab.text = when (day) {
            "*" -> "All Days"
            "weekend" -> "Weekends"
            "weekday" ->  "Weekdays"
            "0" -> "Monday"
            "1" -> "Tuesday"
            "2" -> "Wednesday"
            "3" -> "Thursday"
            "4" -> "Friday"
            "5" -> "Saturday"
            "6" -> "Sunday"
                else -> throw Error("Unknown day $day")
            }

            when(day) {
                "*" -> R.drawable.calendar_star_outline
                "weekend" -> R.drawable.calendar_weekend_outline
                "weekday" ->  R.drawable.calendar_week_outline
                "0" -> R.drawable.alpha_m_box_outline
                "1" -> R.drawable.alpha_t_box_outline
                "2" -> R.drawable.alpha_w_box_outline
                "3" -> R.drawable.alpha_t_box_outline
                "4" -> R.drawable.alpha_f_box_outline
                "5" -> R.drawable.alpha_s_box_outline
                "6" -> R.drawable.alpha_s_box_outline
                else -> null
            }?.let { icon ->
                tab.icon = requireContext().getDrawable(icon)
            }

            // Requires the timetables to be loaded and to contain timetableId; otherwise this
            // throws while the tabs are built.
            val timetable = mViewModel.timetables.value!![timetableId]!!
            val ranges = timetable.activeTimes.getBlockedTimeRanges(day)
            tab.orCreateBadge.apply {
                if (ranges.isNotEmpty()) {
                    number = ranges.size
                    isVisible = true
                } else {
                    isVisible = false
                }
            }

            // Kept so each day page can update its own tab badge when the timetable changes.
            dayTabs[day] = tab
        }.also { it.attach() }
    }

    /**
     * One page per entry of DAYS_ORDERED. Day and timetable id travel in the arguments, so pages
     * the adapter recreates get them back.
     */
    private inner class ActiveTimesEditorStateAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return DAYS_ORDERED.size
        }

        override fun createFragment(position: Int): Fragment {
            val args = Bundle()
            args.putString(ARG_DAY, DAYS_ORDERED[position])
            args.putLong(ARG_TIMETABLE_ID, timetableId)

            val fragment = DayActiveTimesEditorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    class DayActiveTimesEditorFragment : Fragment() {
        private val tools: ContextTools by lazy {
            ContextTools(requireContext())
        }
        private val mViewModel: BlockedSitesViewModel by activityViewModels()

        private var timetableId: Long = 0L
        private var day = ""
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Both arguments are required; a missing day throws here.
            day = arguments!!.getString(ARG_DAY)!!
            timetableId = arguments!!.getLong(ARG_TIMETABLE_ID)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_day_active_times_editor, container, false)

            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            val adapter = DayActiveTimesEditorAdapter()
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            // Each change refreshes both this page's list and the parent tab's badge count, so
            // both stay equal to the range count for this day.
            mViewModel.timetables.observe(viewLifecycleOwner) { timetables ->
                val ranges =
                    timetables[timetableId]!!.activeTimes.getBlockedTimeRanges(day)
                (parentFragment as ActiveTimesEditorFragment?)?.let {
                    // This is null if the mediator has not yet created this day's tab, and then
                    // the badge update is skipped.
                    val tab = it.dayTabs[day]
                    tab?.orCreateBadge?.apply {
                        if (ranges.isNotEmpty()) {
                            number = ranges.size
                            isVisible = true
                        } else {
                            isVisible = false
                        }
                    }
                }
                adapter.submitList(ranges)
            }

            return view
        }

        inner class DayActiveTimesEditorAdapter :
            ListAdapter<Pair<Pair<Int, Int>, Pair<Int, Int>>, ViewHolder>(DIFF_CALLBACK) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_time_interval, parent, false)
                // The holder keeps the fragment so row clicks can reach the shared view model and
                // the parent editor.
                return ViewHolder(itemView, this@DayActiveTimesEditorFragment)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) =
                holder.bindTo(getItem(position))
        }

        class ViewHolder(itemView: View, private val fragment: DayActiveTimesEditorFragment) :
            RecyclerView.ViewHolder(itemView) {
            private val root: View = itemView.findViewById(R.id.root)

            init {
                root.setOnClickListener {
                    // interval stays null until bindTo runs, and a click before binding does
                    // nothing.
                    interval?.let {
                        (fragment.requireParentFragment() as ActiveTimesEditorFragment)
                            .editInterval(it)
                    }
                }
            }

            private val textView: TextView = itemView.findViewById(R.id.list_text)
            private val menu: Button = itemView.findViewById(R.id.menu)

            init {
                menu.setOnClickListener {
                    PopupMenu(fragment.context, it).apply {
                        menuInflater.inflate(R.menu.time_range_context_menu, this.menu)

                        setOnMenuItemClickListener { item ->
                            when (item.itemId) {
                                R.id.edit -> {
                                    (fragment.requireParentFragment() as ActiveTimesEditorFragment)
                                        .editInterval(interval!!)
                                    true
                                }

                                R.id.delete -> {
                                    fragment.mViewModel.setTimetableTimeRange(
                                        fragment.timetableId, false, fragment.day,
                                        interval!!.first, interval!!.second, true
                                    )
                                    true
                                }

                                else -> false
                            }
                        }

                        show()
                    }
                }
            }

            private var interval: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null

            fun bindTo(interval: Pair<Pair<Int, Int>, Pair<Int, Int>>) {
                this.interval = interval
                textView.text = fragment.tools.describeTimeRange(interval)
            }
        }

        companion object {
            private val DIFF_CALLBACK = object :
                DiffUtil.ItemCallback<Pair<Pair<Int, Int>, Pair<Int, Int>>>() {
                override fun areContentsTheSame(
                    oldItem: Pair<Pair<Int, Int>, Pair<Int, Int>>,
                    newItem: Pair<Pair<Int, Int>, Pair<Int, Int>>
                ): Boolean {
                    return oldItem == newItem
                }


                // Items are identified by value alone, so an edited interval counts as one removal
                // plus one insertion.
                override fun areItemsTheSame(
                    oldItem: Pair<Pair<Int, Int>, Pair<Int, Int>>,
                    newItem: Pair<Pair<Int, Int>, Pair<Int, Int>>
                ): Boolean {
                    return oldItem == newItem
                }
            }
        }
    }

    companion object {
        /**
         * Both keys share one Bundle, so they must stay distinct.
         */
        const val ARG_TIMETABLE_ID = "1"
        const val ARG_DAY = "2"

        // Day keys as stored by the timetable: "0".."4" are Monday to Friday, "5" Saturday, "6" Sunday
        val DAYS_ORDERED = listOf("*", "weekday", "weekend", "0", "1", "2", "3", "4", "5", "6")

        /**
         * A picker value is an index into this list; index × 15 gives the minutes, e.g. 2 → 30.
         */
        val QUARTERS_ORDERED = listOf("00", "15", "30", "45")

        /**
         * Index 0 is am and 1 is pm, matching the 0/1 values held in amPmBefore and amPmAfter.
         */
        val AM_PM = listOf("am", "pm")
    }
}
