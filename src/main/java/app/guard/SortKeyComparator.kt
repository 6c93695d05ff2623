package app.guard

/**
 * Orders one day's timetable intervals ((day, quarter), (day, quarter)) by their start quarter.
 */
class SortKeyComparator : Comparator<Pair<Pair<Int, Int>, Pair<Int, Int>>> {
    override fun compare(a: Pair<Pair<Int, Int>, Pair<Int, Int>>, b: Pair<Pair<Int, Int>, Pair<Int, Int>>): Int =
        a.first.second.compareTo(b.first.second)
}
