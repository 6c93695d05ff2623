/*
 * Builds a card that shows one screentime timetable as a readable sentence. The timetable's
 * per-quarter-hour active flags are turned into intervals of (day, quarter) timestamps. Those
 * intervals are then described in two ways: once interval by interval, and once grouped by day,
 * with special wording for nightly patterns that cross midnight. The shorter text is kept and
 * appended to the rule description from describeRules. Colours, the click listener and the text
 * are all set once, in init, after the layout is inflated into this view.
 */
package app.screentime.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.guard.SortKeyComparator
import app.guard.describeRules
import com.google.android.material.card.MaterialCardView
import com.talrivio.R
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import com.talrivio.network_api.entities.blockingv2.TimetableSpec
import com.talrivio.util.ContextTools

/**
 * A card describing one screentime timetable rule.
 */
@SuppressLint("ViewConstructor")
class TimetableView(context: Context, @JvmField val timetableIndex: Long, rules: RuleTypes, blocking: BlockingModelResp,
                    isAdmin: Boolean, callback: (String, Long, Long)->Unit) : LinearLayout(context) {

    /**
     * Initialise a TimetableView.
     * Sets the card colours and the string describing the timetable.
     */
    init {
        // ContextTools supplies the card colours and the day names; its static describeTime
        // formats a quarter index as a time.
        val ctxTools = ContextTools(context)

        // inflate the UI for this layout
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_timetable, this, true)

        // set colours
        val (backgroundColour, textColour) = ctxTools.timetableColours(rules, blocking)
        // These views exist only because the inflate call above attached view_timetable to this
        // layout, so the lookups must come after it.
        val textView = findViewById<TextView>(R.id.text)
        textView.setTextColor(textColour)
        val card = findViewById<MaterialCardView>(R.id.root)
        card.setCardBackgroundColor(backgroundColour)

        // The listener receives this view itself, whose timetableIndex is exposed as a plain field
        // through @JvmField, together with the callback and the blocking model.
        card.setOnClickListener(BlockingOverrideClickListener(isAdmin, this, callback, blocking))

        // set up and set text
        val rule: TimetableSpec = blocking.screentimeRules.timetables[timetableIndex]!!
        // The rule description is the prefix of every final text built at the end of init.
        val str = describeRules(rules, blocking)

        // activeTimes maps a day number, as a string, to a list of flags with one entry per
        // quarter hour (96 a day). A missing day or a missing index reads as inactive, because of
        // getOrNull and the false fallback.
        val activeTimes = rule.activeTimes
        // whether the timetable is active at a (day, quarter hour) timestamp
        val isActive = { timestamp: Pair<Int, Int> ->
            activeTimes[timestamp.first.toString()]?.getOrNull(timestamp.second) ?: false
        }

        // The LHS is the day, rounded down. The RHS is the time within that day, starting from 0 for
        // the midnight and incrementing by 1 for every quarter of an hour.
        var firstDayFullTimetable = 0
        // If all seven days are active at midnight, no day matches and the scan start stays 0.
        // Otherwise, starting at an inactive midnight means no interval can straddle the start of
        // the scan below.
        for (i in 0..6) {
            // iterate though days, finding the first day which is not active at midnight
            if (!isActive(Pair(i, 0))) {
                firstDayFullTimetable = i
                break
            }
        }

        // Next we make intervals. An interval represents an uninterrupted set of set times.
        // Intervals are in the form (T1, T2) where T1 and T2 are timestamps.
        var firstSetTimestamp : Pair<Int, Int>? = null
        val intervals : MutableList<Pair<Pair<Int, Int>, Pair<Int, Int>>> = ArrayList()
        // The loop visits each of the 7×96 timestamps once, starting at firstDayFullTimetable. An
        // interval's end is the first inactive timestamp, so the end is exclusive. For example,
        // quarters 36..67 active on day 2 give ((2,36),(2,68)).
        for (i in firstDayFullTimetable until (firstDayFullTimetable + 7)) {
            val day = i % 7
            for (time in 0..95) {
                val currTimestamp = Pair(day, time)
                val currSet              = isActive(currTimestamp)
                // An interval opens at the first active timestamp seen while none is open.
                if (currSet && (firstSetTimestamp == null)) {
                    // begins interval
                    firstSetTimestamp = currTimestamp
                } else if (!currSet && (firstSetTimestamp != null)) {
                    // ends interval
                    if (currTimestamp == intervals.lastOrNull()?.second) {
                        intervals[0] = Pair(firstSetTimestamp, currTimestamp)
                        firstSetTimestamp = null
                        break
                    }
                    // The interval closes at the current, inactive timestamp.
                    intervals.add(Pair(firstSetTimestamp, currTimestamp))
                    firstSetTimestamp = null
                }
            }
        }
        // An interval still open after the week wraps round and is closed at midnight of the
        // scan's first day. When every quarter is active, this yields exactly ((0,0),(0,0)), which
        // the complete-timetable case below detects. The check skips adding it if an interval with
        // the same start is already stored.
        if (firstSetTimestamp != null) {
            // close final interval at midnight of the first day
            val interval: Pair<Pair<Int, Int>, Pair<Int, Int>> = Pair(firstSetTimestamp, Pair(firstDayFullTimetable, 0))
            if (intervals.firstOrNull { it.first == interval.first } == null) {
                intervals.add(interval)
            }
        }

        // The summary is one of three cases: empty (no intervals), complete (one interval from the
        // scan start back to itself), or a described timetable.
        val summary: ContextTools.TimetableSummary = if (intervals.isEmpty()) {
            // Empty timetable
            ContextTools.TimetableSummary(false, false, false, "")
        } else if (intervals.size == 1
            && intervals[0].first  == Pair(firstDayFullTimetable, 0)
            && intervals[0].second == Pair(firstDayFullTimetable, 0)) {
            // Complete timetable
            ContextTools.TimetableSummary(true, true, false, "")
        } else {
            // start from a single-day interval that is followed by a single-day interval on another day
            var startIndex = 0
            // The description starts at the first interval that lies within one day and whose
            // cyclic successor also lies within one day, but on a different day. If none is found,
            // or there is only one interval, it starts at 0.
            if (intervals.size > 1) {
                for (index in intervals.indices) {
                    val interval = intervals[index]
                    if (interval.first.first == interval.second.first) {
                        // The successor of the last interval is the first one, so this check wraps
                        // around the list.
                        val next = intervals[if (index == intervals.size - 1) 0 else index + 1]
                        if (next.first.first == next.second.first && interval.first.first != next.first.first) {
                            startIndex = index
                            break
                        }
                    }
                }
            }

            // Describe each interval, joining runs of days with the same times into day ranges
            var describedCount = 0
            // Consecutive single-day intervals with identical start and end quarters on following
            // days collapse to "start-end Day-Day". Every other interval is written as "Day
            // start-Day end". Parts are separated by ", ".
            var intervalsStr = ""
            var rangeStartDay = -1
            for (i in startIndex until (startIndex + intervals.size)) {
                val index = i % intervals.size
                val (start, end) = intervals[index]
                // the next interval has the same times on another single day
                val continuesNextDay = if (index < intervals.size - 1) {
                    val (nextStart, nextEnd) = intervals[index + 1]
                    start.second == nextStart.second && end.second == nextEnd.second
                        && start.first == end.first
                        && nextStart.first == nextEnd.first && listOf(1, -6).contains(nextStart.first - start.first)
                } else {
                    false
                }
                // This records the first day of a run; rangeStartDay == -1 means no run is open.
                if (continuesNextDay && rangeStartDay == -1) {
                    rangeStartDay = start.first
                } else if (!continuesNextDay && rangeStartDay != -1) {
                    // If the run ends on the day it started, the whole string so far is replaced
                    // by an "every day" phrase. describedCount is set to 1 so that the increment
                    // below leaves it at 2.
                    if (rangeStartDay == end.first) {
                        intervalsStr = "${ContextTools.describeTime(start.second)}-${ContextTools.describeTime(end.second)} every day"
                        describedCount = 1
                    } else {
                        if (describedCount > 0) {
                            intervalsStr += ", "
                        }
                        intervalsStr += "${ContextTools.describeTime(start.second)}-${ContextTools.describeTime(end.second)} ${ctxTools.dayName(rangeStartDay.toString())}-${ctxTools.dayName(end.first.toString())}"
                    }
                    ++describedCount
                    rangeStartDay = -1
                } else if (!continuesNextDay) {
                    if (describedCount > 0) {
                        intervalsStr += ", "
                    }
                    intervalsStr += "${ctxTools.dayName(start.first.toString())} ${ContextTools.describeTime(start.second)}-${ctxTools.dayName(end.first.toString())} ${ContextTools.describeTime(end.second)}"
                    ++describedCount
                }
            }
            // A run can still be open here when startIndex > 0, because the last visited index is
            // then not the list's last element. It is closed using that last visited interval, at
            // (size + startIndex - 1) % size.
            if (rangeStartDay != -1) {
                val (start, end) = intervals[(intervals.size + startIndex - 1) % intervals.size]
                if (rangeStartDay == end.first) {
                    intervalsStr = "${ContextTools.describeTime(start.second)}-${ContextTools.describeTime(end.second)} every day"
                } else {
                    if (describedCount > 0) {
                        intervalsStr += ", "
                    }
                    intervalsStr += "${ContextTools.describeTime(start.second)}-${ContextTools.describeTime(end.second)} ${ctxTools.dayName(rangeStartDay.toString())}-${ctxTools.dayName(end.first.toString())}"
                }
            }
            // Every non-empty description ends with a full stop added here.
            val intervalsSummary = ContextTools.TimetableSummary(true, false, false, "$intervalsStr.")

            // Describe the timetable day by day; null if an interval spans more than into the next day
            val daySummary: ContextTools.TimetableSummary? = run {
                // adds intervals to their correct day
                var timetableListsList: MutableList<MutableList<Pair<Pair<Int, Int>, Pair<Int, Int>>>> = ArrayList()
                // Intervals are taken in the same cyclic order as above. One that ends on the next
                // day but not at midnight is split at that midnight. For example, ((3,80),(4,8))
                // becomes ((3,80),(4,0)) and ((4,0),(4,8)). An interval such as ((3,80),(4,0))
                // stays whole, under day 3.
                for (i in startIndex until (startIndex + intervals.size)) {
                    val interval = intervals[i % intervals.size]
                    val (start, end) = interval
                    val sameDay = start.first == end.first
                    val endsNextDay = listOf(1, -6).contains(end.first - start.first)
                    val endsMidnight = end.second == 0
                    val nextPair = if (!sameDay && (!endsNextDay || !endsMidnight)) {
                        if (!endsNextDay) {
                            return@run null
                        }
                        // split the interval at midnight
                        listOf(Pair(start, Pair(end.first, 0)), Pair(Pair(end.first, 0), Pair(end.first, end.second)))
                    } else {
                        listOf(interval)
                    }
                    // add all items in nextPair to the list of their day
                    for (newPair in nextPair) {
                        // Each piece joins the list whose first element starts on the same day.
                        // Lists keep the order in which their days first appear, and each list is
                        // then sorted with SortKeyComparator.
                        val existingList = timetableListsList.firstOrNull { existingList -> existingList.first().first.first == newPair.first.first }
                        if (existingList == null) {
                            // new lists
                            timetableListsList.add(arrayListOf(newPair))
                        } else {
                            // append to old list
                            existingList.add(newPair)
                        }
                    }
                }
                timetableListsList = timetableListsList.map { it.sortedWith(SortKeyComparator()).toMutableList() }.toMutableList()

                // The nightly-pattern wording is tried only when more than one day has intervals.
                if (timetableListsList.size > 1) {
                    // Per day: (end of the part starting at midnight, start of the part ending at midnight)
                    var endsMidnightDay = -1
                    var matchesTimes = true
                    // For each day, the pair is (end quarter of the part starting at midnight,
                    // start quarter of the part ending at midnight). A null means that part is
                    // absent. Any other shape of day clears matchesTimes. endsMidnightDay keeps
                    // the index of the last day that has only an evening part.
                    val dayBoundaries = timetableListsList.mapIndexed { index, intervalList ->
                        if (intervalList.size > 2) {
                            matchesTimes = false
                            null
                        } else if (intervalList.size == 2) {
                            if (intervalList[0].first.second == 0 && intervalList[1].second.second == 0) {
                                Pair<Int?, Int?>(intervalList[0].second.second, intervalList[1].first.second)
                            } else {
                                matchesTimes = false
                                null
                            }
                        } else if (intervalList[0].first.second == 0) {
                            Pair<Int?, Int?>(intervalList[0].second.second, null)
                        } else if (intervalList[0].second.second != 0) {
                            matchesTimes = false
                            null
                        } else {
                            endsMidnightDay = index
                            Pair<Int?, Int?>(null, intervalList[0].first.second)
                        }
                    }

                    // At this point every day has the morning/evening shape, so no boundary is
                    // null.
                    if (matchesTimes) {
                        // in cases of all the items on each day being the same e.g. 7pm-4am
                        var nightStart: Int? = null
                        var nightEnd: Int? = null
                        var sameEveryDay = true
                        // nightStart and nightEnd are taken from the first boundaries that carry
                        // them. A null side matches anything. Any differing value clears
                        // sameEveryDay.
                        for (boundary in dayBoundaries) {
                            if (boundary == null) {
                                continue
                            }
                            if (nightStart == null) {
                                nightStart = boundary.second
                            }
                            if (nightEnd == null) {
                                nightEnd = boundary.first
                            }
                            if (boundary.first != null && boundary.first != nightEnd
                                || boundary.second != null && boundary.second != nightStart) {
                                sameEveryDay = false
                                break
                            }
                        }
                        if (sameEveryDay && nightStart != null && nightEnd != null) {
                            // This case needs seven days, each with an evening part, and no day
                            // with only an evening part. markUntil makes the final text read "…
                            // after <start> until <end> every day".
                            if (endsMidnightDay == -1 && dayBoundaries.size == 7 && dayBoundaries.all { it?.second != null }) {
                                return@run ContextTools.TimetableSummary(true, false, true,
                                    "${ContextTools.describeTime(nightStart)} until ${ContextTools.describeTime(nightEnd)} every day")
                            }
                            if (endsMidnightDay != -1) {
                                // Check for a single run of nights starting on one day and ending on another
                                var morningOnlyCount = 0
                                var eveningOnlyCount = 0
                                var bothCount = 0
                                var lastBothDay = -1
                                var allChecked = true
                                // The walk is cyclic, starting at the evening-only day. Each day
                                // is classified, and the pair of this day and the next must fit a
                                // single chain of nights. An evening-only day must be followed by
                                // the next calendar day and must not be followed by another
                                // evening-only day. A day with both parts must also be followed by
                                // the next calendar day, not by an evening-only day; if it is
                                // followed by a morning-only day, it is recorded as the last
                                // both-day. A morning-only day may be followed only by an
                                // evening-only day. Each counter allows one occurrence.
                                for (i in endsMidnightDay until (endsMidnightDay + dayBoundaries.size)) {
                                    val index = i % dayBoundaries.size
                                    val nextIndex = (i + 1) % dayBoundaries.size
                                    // 1: only ends at midnight, -1: only starts at midnight, 0: both
                                    val boundary = dayBoundaries[index]!!
                                    val kind = if (boundary.second != null && boundary.first == null) {
                                        1
                                    } else if (boundary.first != null && boundary.second == null) {
                                        -1
                                    } else {
                                        0
                                    }
                                    val nextBoundary = dayBoundaries[nextIndex]!!
                                    val nextKind = if (nextBoundary.second != null && nextBoundary.first == null) {
                                        1
                                    } else if (nextBoundary.first != null && nextBoundary.second == null) {
                                        -1
                                    } else {
                                        0
                                    }
                                    val day = timetableListsList[index].first().first.first
                                    val nextDay = timetableListsList[nextIndex].first().first.first
                                    val nextDayFollows = listOf(1, -6).contains(nextDay - day)
                                    val matches = when (kind) {
                                        -1 -> !listOf(-1, 0).contains(nextKind) && ++morningOnlyCount <= 1
                                        1 -> nextKind != 1 && nextDayFollows && ++eveningOnlyCount <= 1
                                        else -> if (nextKind != 1 && nextDayFollows) {
                                            if (nextKind != -1) {
                                                true
                                            } else {
                                                lastBothDay = index
                                                ++bothCount <= 1
                                            }
                                        } else {
                                            false
                                        }
                                    }
                                    if (!matches) {
                                        allChecked = false
                                        break
                                    }
                                }
                                // A worked example: nights from quarter 76 to quarter 16 starting
                                // on days 1 to 4 give the kinds 1, 0, 0, 0, -1 for days 1 to 5.
                                // That yields one evening-only day, one morning-only day, and
                                // lastBothDay at day 4's list.
                                if (allChecked && eveningOnlyCount == 1 && morningOnlyCount == 1) {
                                    val firstDay = timetableListsList[endsMidnightDay].first().first.first
                                    // With no both-day between the evening-only and morning-only
                                    // days, the timetable is a single night.
                                    if (lastBothDay == -1) {
                                        return@run ContextTools.TimetableSummary(true, false, true,
                                            "${ContextTools.describeTime(nightStart)} ${ctxTools.dayName(firstDay.toString())} until ${ContextTools.describeTime(nightEnd)} the next day")
                                    }
                                    val lastDay = timetableListsList[lastBothDay].first().first.first
                                    return@run ContextTools.TimetableSummary(true, false, true,
                                        "${ContextTools.describeTime(nightStart)} ${ctxTools.dayName(firstDay.toString())}-${ctxTools.dayName(lastDay.toString())} until ${ContextTools.describeTime(nightEnd)} the next day")
                                }
                            }
                        }
                    }
                }

                // whether a day has the same times as the following day
                val sameTimesAsNextDay = { index: Int ->
                    val day = timetableListsList[index]
                    val nextDay = timetableListsList[(index + 1) % timetableListsList.size]
                    listOf(1, -6).contains(nextDay.first().first.first - day.first().first.first)
                        && day.size == nextDay.size
                        && day.indices.all { day[it].first.second == nextDay[it].first.second && day[it].second.second == nextDay[it].second.second }
                }
                // startDay is the index after the first day whose times differ from its
                // successor's, so a run is not split where the list wraps. If every day matches
                // its successor, startDay stays 0.
                var startDay = 0
                if (timetableListsList.size > 1) {
                    for (index in timetableListsList.indices) {
                        if (!sameTimesAsNextDay(index)) {
                            startDay = (index + 1) % timetableListsList.size
                            break
                        }
                    }
                }

                var daysStr = ""
                var rangeStart = -1
                var describedDays = 0
                for (i in startDay until (timetableListsList.size + startDay)) {
                    val index = i % timetableListsList.size
                    val intervalList = timetableListsList[index]
                    // The last visited day never continues a run, so any open run is closed within
                    // the loop.
                    val continuesNextDay = i < timetableListsList.size + startDay - 1 && sameTimesAsNextDay(index)
                    if (continuesNextDay && rangeStart == -1) {
                        rangeStart = index
                    } else if (!continuesNextDay && rangeStart != -1) {
                        val firstDay = timetableListsList[rangeStart].first().first.first
                        val lastDay = intervalList.first().first.first
                        // A run whose last day is the day before its first day covers the whole
                        // week. In that case the string so far is replaced by "<times> every day".
                        if (listOf(1, -6).contains(firstDay - lastDay)) {
                            var timesStr = ""
                            intervalList.forEachIndexed { timeIndex, interval ->
                                if (timeIndex > 0) {
                                    timesStr += " "
                                }
                                timesStr += "${ContextTools.describeTime(interval.first.second)}-${ContextTools.describeTime(interval.second.second)}"
                            }
                            daysStr = "$timesStr every day"
                            describedDays = 1
                        } else {
                            if (describedDays > 0) {
                                daysStr += ", "
                            }
                            intervalList.forEachIndexed { timeIndex, interval ->
                                if (timeIndex > 0) {
                                    daysStr += " "
                                }
                                daysStr += "${ContextTools.describeTime(interval.first.second)}-${ContextTools.describeTime(interval.second.second)}"
                            }
                            daysStr += " ${ctxTools.dayName(firstDay.toString())}-${ctxTools.dayName(lastDay.toString())}"
                        }
                        ++describedDays
                        rangeStart = -1
                    } else if (!continuesNextDay) {
                        // This single day is written as its time ranges, separated by spaces,
                        // followed by its day name.
                        if (describedDays > 0) {
                            daysStr += ", "
                        }
                        intervalList.forEachIndexed { timeIndex, interval ->
                            if (timeIndex > 0) {
                                daysStr += " "
                            }
                            daysStr += "${ContextTools.describeTime(interval.first.second)}-${ContextTools.describeTime(interval.second.second)}"
                        }
                        daysStr += " ${ctxTools.dayName(intervalList.first().first.first.toString())}"
                        ++describedDays
                    }
                }
                ContextTools.TimetableSummary(true, false, false, "$daysStr.")
            }

            // use the shorter description
            if (daySummary == null || daySummary.description.length >= intervalsSummary.description.length) {
                intervalsSummary
            } else {
                daySummary
            }
        }

        // Empty timetables are described as never active. Complete ones get "at all times".
        // Nightly summaries get "after" inserted before their text.
        textView.text = if (!summary.timetablesAreDefined) {
            "$str. No effect, never active."
        } else if (summary.timetableTimeAreAlways) {
            "$str at all times."
        } else if (summary.markUntil) {
            "$str after ${summary.description}"
        } else {
            "$str ${summary.description}"
        }
    }
}
