package com.talrivio.fragments.blocked_sites

/**
 * A timetable's blocked quarter hours: one list of 96 flags per day key ("0" to "4" =
 * Monday to Friday, "5" = Saturday, "6" = Sunday). Times are (hour, quarter) pairs. The editor's
 * grouped days "*", "weekday" and "weekend" stand for their member days.
 */
class TimetableActiveTimes(activeTimes: Map<String, List<Boolean>>) {
    val activeTimes: MutableMap<String, MutableList<Boolean>> =
        activeTimes.mapValues { it.value.toMutableList() }.toMutableMap()

    private fun days(day: String) = when (day) {
        "*" -> listOf("0", "1", "2", "3", "4", "5", "6")
        "weekday" -> listOf("0", "1", "2", "3", "4")
        "weekend" -> listOf("5", "6")
        else -> listOf(day)
    }

    private fun slots(day: String) =
        activeTimes.getOrPut(day) { MutableList(SLOTS) { false } }

    /** Same flags, same hash; days without a blocked slot count as absent. */
    fun calcHash(): String = activeTimes.filterValues { it.contains(true) }.toSortedMap()
        .entries.joinToString(";") { (day, flags) ->
            day + ":" + flags.joinToString("") { if (it) "1" else "0" }
        }

    /**
     * Blocks or unblocks from start to end on the day's member days. The end slot is included
     * only with endInc; an end before the start runs over midnight.
     */
    fun setTimeRange(day: String, blocked: Boolean, start: Pair<Int, Int>, end: Pair<Int, Int>, endInc: Boolean) {
        val first = start.first * 4 + start.second
        val last = end.first * 4 + end.second + (if (endInc) 0 else -1)
        val range = if (first <= last) (first..last).toList()
        else (first until SLOTS).toList() + (0..last).toList()
        for (d in days(day)) {
            val flags = slots(d)
            for (i in range) if (i in 0 until SLOTS) flags[i] = blocked
        }
    }

    /**
     * The ranges blocked on every member day, as (start, last slot included); a range running
     * into midnight and one starting at midnight are joined.
     */
    fun getBlockedTimeRanges(day: String): List<Pair<Pair<Int, Int>, Pair<Int, Int>>> {
        val lists = days(day).map { activeTimes[it] }
        val blocked = (0 until SLOTS).map { i -> lists.all { it != null && it.getOrElse(i) { false } } }
        val ranges = mutableListOf<Pair<Int, Int>>()
        var i = 0
        while (i < SLOTS) {
            if (!blocked[i]) { i++; continue }
            val start = i
            while (i < SLOTS && blocked[i]) i++
            ranges.add(Pair(start, i - 1))
        }
        if (ranges.size > 1 && ranges.first().first == 0 && ranges.last().second == SLOTS - 1) {
            val wrap = Pair(ranges.last().first, ranges.first().second)
            ranges.removeAt(ranges.size - 1)
            ranges[0] = wrap
        }
        return ranges.map { Pair(Pair(it.first / 4, it.first % 4), Pair(it.second / 4, it.second % 4)) }
    }

    companion object {
        const val SLOTS = 96
    }
}
