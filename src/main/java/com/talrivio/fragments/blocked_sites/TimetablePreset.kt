package com.talrivio.fragments.blocked_sites

/**
 * The timetables the add menu offers. Nights run from the evening of their day into the next
 * morning; day keys as in TimetableActiveTimes.
 */
enum class TimetablePreset(
    private val days: List<String>,
    private val start: Pair<Int, Int>?,
    private val end: Pair<Int, Int>?
) {
    // Sunday to Thursday nights, before a school day
    SLEEP_SCHOOL_NIGHTS(listOf("6", "0", "1", "2", "3"), Pair(21, 0), Pair(7, 0)),
    // Friday and Saturday nights
    SLEEP_NON_SCHOOL_NIGHTS(listOf("4", "5"), Pair(22, 0), Pair(9, 0)),
    SLEEP_WEEKDAY(listOf("0", "1", "2", "3", "4"), Pair(21, 0), Pair(7, 0)),
    SLEEP_WEEKEND(listOf("5", "6"), Pair(22, 0), Pair(9, 0)),
    FOCUS(listOf("0", "1", "2", "3", "4"), Pair(9, 0), Pair(15, 0)),
    EMPTY(emptyList(), null, null);

    fun activeTimes(): TimetableActiveTimes {
        val times = TimetableActiveTimes(NO_DAYS.associateWith { List(TimetableActiveTimes.SLOTS) { false } })
        if (start == null || end == null) return times
        for (day in days) {
            if (start.first * 4 + start.second < end.first * 4 + end.second) {
                times.setTimeRange(day, true, start, end, false)
            } else {
                // The evening on this day, the morning on the next
                times.setTimeRange(day, true, start, Pair(23, 3), true)
                times.setTimeRange(((day.toInt() + 1) % 7).toString(), true, Pair(0, 0), end, false)
            }
        }
        return times
    }

    private companion object {
        val NO_DAYS = listOf("0", "1", "2", "3", "4", "5", "6")
    }
}
