/*
 * Works out whether internet access is blocked right now and when that next changes, using a
 * weekly quarter-hour timetable and a single deadline held in mutable fields. The timetable path
 * builds a 96-slot overlay for each day, joins seven days into one 672-slot week and walks forward
 * from the current quarter. The deadline path reads the allow flag and expiry directly.
 * getBlockInternetSummary calls both, merges them case by case, and may re-run the timetable walk
 * at the deadline's expiry to see what follows it. The fields must be set before calling, and
 * every summary method needs accountTimezone.
 */
package com.talrivio.fragments.screentime

import android.text.format.DateUtils
import com.talrivio.network_api.entities.blockinternetv2.BlockInternetDeadline
import com.talrivio.network_api.entities.blockinternetv2.BlockInternetTimer
import com.talrivio.network_api.entities.blockinternetv2.BlockInternetTimetable
import com.talrivio.network_api.entities.categoriesv2.Deadline
import com.talrivio.network_api.entities.categoriesv2.Timer
import com.talrivio.network_api.entities.categoriesv2.Timetable
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.LinkedList

class ScreentimeSummary {
    var deadlines: List<Deadline>? = null
    var timers: List<Timer>? = null
    var blockInternetTimers: List<BlockInternetTimer>? = null
    var timetables: List<Timetable>? = null
    var blockInternetDeadline: BlockInternetDeadline? = null
    var blockInternetTimetable: BlockInternetTimetable? = null
    var timezoneWarning: Boolean = false
    var currDay: Int = 0
    var currQuarter: Int = 0
    var currHour: Int = 0
    /**
     * Zone id passed to ZoneId.of by each summary method, so it must hold a valid id before any of
     * them is called.
     */
    var accountTimezone: String? = null
    var selfServiceToken: SelfServiceToken? = null

    /**
     * Returns not applicable when there is no timetable or none of its slots is true. Otherwise it
     * reports whether the quarter containing time is blocked; when time is null, the curr fields
     * give that quarter. If the walk stops within one week, it also reports the start of the
     * quarter where it stopped.
     */
    private fun getTimetableBlockInternetSummary(time: LocalDateTime?): BlockInternetSummary {
        val summary = BlockInternetSummary()
        summary.nextTransitionTime = LocalDateTime.now(ZoneId.of(accountTimezone))

        // Make sure we have a timetable
        if (blockInternetTimetable == null) {
            return summary
        }

        // Check this isn't a blank timetable
        outer@ for (day in blockInternetTimetable!!.activeTimes.keys) {
            // A single true slot under any key makes the timetable applicable; a null list or a
            // null slot throws here.
            for (activeTime in blockInternetTimetable!!.activeTimes[day]!!) {
                if (activeTime!!) {
                    summary.applicable = true
                    break@outer
                }
            }
        }

        if (!summary.applicable) {
            // Empty timetable
            return summary
        }

        // Algorithm:
        // Convert a weeks times into an array of quarter-hours indexed by day, hour, then quarter
        // Form an overlay by getting the rules for the day
        // Form a week of quarters by getting the rules for all relevant days in the week
        // Count quarter-hours of block/allow until the result does not match the overlay's block status
        val localTimeNow = if (time != null) time else LocalDateTime.now(ZoneId.of(accountTimezone))
        // dayOfWeek runs from 1 (Monday) to 7, so Monday maps to 2 and Friday to 6; results of 7
        // or more wrap back by 7. When time is null, currDay, currQuarter and currHour must use this
        // same numbering.
        var localDayNow = if (time != null) localTimeNow.dayOfWeek.value + 1 else currDay
        if (localDayNow >= 7) {
            localDayNow -= 7
        }
        // Quarter index 0 to 3 from the minute: minute 37 gives floor(37/60*4) = floor(2.47) = 2.
        var quarterOfHour = if (time != null) Math.floor(localTimeNow.minute / 60.0 * 4.0).toInt() else currQuarter
        var hourOfDay = if (time != null) localTimeNow.hour else currHour
        val rawOverlay = createOverlay(blockInternetTimetable, localDayNow)

        // Rewinds to the quarter's first minute: minute 37 with quarter 2 subtracts 37 - 30 = 7
        // minutes, giving :30. Seconds are left as they were.
        val thisQuarterStart = localTimeNow.minus((localTimeNow.minute - quarterOfHour * 15).toLong(), ChronoUnit.MINUTES)

        // Slot index within the day is hour*4 + quarter; an unset (null) slot counts as not
        // blocked.
        summary.isBlocked = rawOverlay[hourOfDay * 4 + quarterOfHour] == true

        // Indexes 0 to 6 use the day numbering above; today's overlay is reused rather than
        // rebuilt.
        val days = arrayOfNulls<Array<Boolean?>>(7)
        for (i in 0..6) {
            days[i] = if (i == localDayNow) {
                rawOverlay
            } else {
                createOverlay(blockInternetTimetable, i)
            }
        }

        val finalOverlay = ArrayList<Boolean?>()
        for (day in days) {
            finalOverlay.addAll(day!!.toList())
        }

        var i = 0
        // Start index in the 672-slot week: day 3, hour 10, quarter 2 gives 288 + 40 + 2 = 330.
        var pointer = (localDayNow * 24 * 4) + (hourOfDay * 4) + quarterOfHour
        while (i < 4 * 24 * 7) {
            // After the last slot the walk wraps to index 0, so it covers at most one full week
            // from the current quarter.
            pointer = if (pointer >= 24 * 4 * 7) 0 else pointer
            // When blocked, the walk stops at a slot that is explicitly false; when not blocked,
            // it stops at a slot that is true. Every other slot advances i.
            if (
                !(
                    summary.isBlocked &&
                        finalOverlay[pointer] != null &&
                        !finalOverlay[pointer]!!
                ) && !(
                    !summary.isBlocked &&
                        finalOverlay[pointer] == true
                )
            ) {
                i++
                pointer++
                continue
            } else {
                break
            }
        }

        // i counts whole quarters from this quarter's start, so stopping at i = 5 puts the
        // transition 75 minutes after thisQuarterStart.
        if (i < 4 * 24 * 7) {
            summary.hasTransition = true
            summary.nextTransitionTime =
                thisQuarterStart.plus((i * 15).toLong(), ChronoUnit.MINUTES)
        }
        // Else, it's either permanently blocked or permanently not blocked
        return summary
    }

    /**
     * ORs the slots of three keys into one 96-slot day: the day number, then weekday (days 2 to 6)
     * or weekend (0 and 1, which are Saturday and Sunday under the numbering above), then *. Slots
     * are only ever set to true, so unset ones stay null. Each key must exist in activeTimes with
     * no null slots, or this throws.
     */
    private fun createOverlay(tbl: BlockInternetTimetable?, day: Int): Array<Boolean?> {
        val overlayFiller = LinkedList<String>()

        overlayFiller.add("*")
        if (day >= 2) {
            overlayFiller.addFirst("weekday")
        } else {
            overlayFiller.addFirst("weekend")
        }
        overlayFiller.addFirst("" + day)

        val rawOverlay = arrayOfNulls<Boolean>(24 * 4)
        for (dayWorks in overlayFiller) {
            val dayActiveTimes = tbl!!.activeTimes[dayWorks]!!

            for ((quarter, isActive) in dayActiveTimes.withIndex()) {
                if (isActive!!) {
                    rawOverlay[quarter] = true
                }
            }
        }

        return rawOverlay
    }

    /**
     * Applicable whenever a deadline exists. It is blocked when allow is false, and it has a
     * transition at expiry, which is read as epoch seconds and converted to the account zone.
     */
    private fun getDeadlineBlockInternetSummary(): BlockInternetSummary {
        val timetableBlockInternetSummary = BlockInternetSummary()
        timetableBlockInternetSummary.nextTransitionTime = LocalDateTime.now(ZoneId.of(accountTimezone))
        if (blockInternetDeadline == null) {
            // Deadline is not applicable
            return timetableBlockInternetSummary
        } else timetableBlockInternetSummary.applicable = true

        timetableBlockInternetSummary.isBlocked = !blockInternetDeadline!!.allow
        timetableBlockInternetSummary.nextTransitionTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(blockInternetDeadline!!.expiry), ZoneId.of(accountTimezone))
        timetableBlockInternetSummary.hasTransition = true
        return timetableBlockInternetSummary
    }

    /**
     * Merges the timetable and deadline results. The branches are tried in order, so the case
     * where both block wins over either one alone. When a transition exists, it also fills in the
     * display strings.
     */
    fun getBlockInternetSummary(): BlockInternetSummary {
        val timetableBlockInternetSummary = getTimetableBlockInternetSummary(null)
        val deadlineBlockInternetSummary = getDeadlineBlockInternetSummary()
        val summary = BlockInternetSummary()

        summary.nextTransitionTime = LocalDateTime.now(ZoneId.of(accountTimezone))

        if (timetableBlockInternetSummary.applicable || deadlineBlockInternetSummary.applicable) {
            summary.applicable = true
        }

        // Possibilities:
        // Currently blocked outside of schedule
        // Currently blocked outside of schedule with an irrecoverable schedule
        // Currently blocked in schedule
        // Currently not blocked outside of schedule - deadline-override possible - physical-override possible
        // Currently blocked for deadline
        // Currently not blocked for deadline - physical-override possible
        if (timetableBlockInternetSummary.isBlocked && deadlineBlockInternetSummary.isBlocked) {
            summary.isBlocked = true
            if (!timetableBlockInternetSummary.hasTransition) {
                summary.hasTransition = false
            } else {
                // When both block, access returns only after both have lifted, so the later of the
                // two times is used.
                summary.nextTransitionTime =
                    if (timetableBlockInternetSummary.nextTransitionTime.isBefore(deadlineBlockInternetSummary.nextTransitionTime))
                        deadlineBlockInternetSummary.nextTransitionTime else timetableBlockInternetSummary.nextTransitionTime
                summary.hasTransition = true
            }
        } else if (timetableBlockInternetSummary.isBlocked) {
            if (deadlineBlockInternetSummary.applicable && !deadlineBlockInternetSummary.isBlocked) {
                // Timetable block, deadline override - allowed until the deadline, if it comes before the timetable's next change
                summary.isBlocked = false
                // The deadline's allow lasts until its expiry. That counts as a change only if the
                // timetable has no transition or the expiry comes first; otherwise the summary
                // reports no transition.
                summary.hasTransition = !timetableBlockInternetSummary.hasTransition ||
                    deadlineBlockInternetSummary.nextTransitionTime.isBefore(timetableBlockInternetSummary.nextTransitionTime)
                if (summary.hasTransition)
                    summary.nextTransitionTime = deadlineBlockInternetSummary.nextTransitionTime
            } else {
                // Timetable block only - blocked until the timetable allow
                summary.isBlocked = true
                summary.nextTransitionTime = timetableBlockInternetSummary.nextTransitionTime
                summary.hasTransition = timetableBlockInternetSummary.hasTransition
            }
        } else if (deadlineBlockInternetSummary.isBlocked) {
            // Deadline block. Check whether the timetable still blocks once the deadline has passed
            summary.isBlocked = true
            // Runs the timetable walk as of the expiry time, taking the day, hour and quarter from
            // that time instead of the curr fields.
            val timetableEquivalent = getTimetableBlockInternetSummary(deadlineBlockInternetSummary.nextTransitionTime)

            if (!timetableEquivalent.isBlocked) {
                // Blocked until the deadline
                summary.nextTransitionTime = deadlineBlockInternetSummary.nextTransitionTime
                summary.hasTransition = true
            } else {
                summary.nextTransitionTime = timetableEquivalent.nextTransitionTime
                summary.hasTransition = timetableEquivalent.hasTransition
            }
        } else if (timetableBlockInternetSummary.applicable && deadlineBlockInternetSummary.applicable) {
            // Both not blocked. Check whether the timetable blocks once the deadline has passed
            summary.isBlocked = false
            val timetableEquivalent =
                getTimetableBlockInternetSummary(deadlineBlockInternetSummary.nextTransitionTime)
            if (timetableEquivalent.isBlocked) {
                // Allowed until the deadline
                summary.nextTransitionTime = deadlineBlockInternetSummary.nextTransitionTime
                summary.hasTransition = true
            } else {
                summary.nextTransitionTime = timetableEquivalent.nextTransitionTime
                summary.hasTransition = timetableEquivalent.hasTransition
            }
        } else if (timetableBlockInternetSummary.applicable) {
            summary.isBlocked = timetableBlockInternetSummary.isBlocked
            summary.nextTransitionTime = timetableBlockInternetSummary.nextTransitionTime
            summary.hasTransition = timetableBlockInternetSummary.hasTransition
        } else if (deadlineBlockInternetSummary.applicable) {
            summary.isBlocked = deadlineBlockInternetSummary.isBlocked
            summary.nextTransitionTime = deadlineBlockInternetSummary.nextTransitionTime
            summary.hasTransition = deadlineBlockInternetSummary.hasTransition
        }

        // The relative text is measured from the system clock with a minimum resolution of 1 ms.
        // The absolute text uses the pattern E h:mma, for example Tue 3:45PM in an English locale.
        if (summary.hasTransition) {
            summary.nextTransitionRelative = DateUtils.getRelativeTimeSpanString(
                summary.nextTransitionTime.atZone(ZoneId.of(accountTimezone)).toInstant().toEpochMilli(),
                System.currentTimeMillis(),
                1L
            ).toString()

            summary.nextTransition =
                summary.nextTransitionTime.atZone(ZoneId.of(accountTimezone)).format(DateTimeFormatter.ofPattern("E h:mma"))
        }

        return summary
    }

    /**
     * True only when every list is null or empty, there is no deadline, and the timetable is null
     * or has no keys. A timetable whose keys hold only false slots still counts as not empty.
     */
    fun isEmpty(): Boolean {
        if (deadlines != null && deadlines!!.isNotEmpty()) {
            return false
        }
        if (timers != null && timers!!.isNotEmpty()) {
            return false
        }
        if (timetables != null && timetables!!.isNotEmpty()) {
            return false
        }
        if (blockInternetTimers != null && blockInternetTimers!!.isNotEmpty()) {
            return false
        }
        if (blockInternetDeadline != null) {
            return false
        }
        return !(blockInternetTimetable != null && blockInternetTimetable!!.activeTimes.isNotEmpty())
    }
}
