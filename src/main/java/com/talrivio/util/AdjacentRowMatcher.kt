package com.talrivio.util

import kotlin.jvm.internal.Ref

/**
 * Checks whether row [j] and the following row (wrapping around) in [rows] are one or minus six
 * apart and have matching second values at every position.
 */
class AdjacentRowMatcher(
    val rows: Ref.ObjectRef<List<List<Pair<Pair<Int, Int>, Pair<Int, Int>>>>>
) : Function1<Int, Boolean> {
    override fun invoke(j: Int): Boolean {
        val rowA = rows.element[j]
        val rowB = rows.element[(j + 1) % rows.element.size]
        val yDiff = rowB.first().first.first - rowA.first().first.first
        if (yDiff !in listOf(1, -6)) return false
        if (rowA.size != rowB.size) return false
        return rowA.mapIndexed { k, entry -> Pair(k, entry) }.all { (k, entry) ->
            val otherEntry = rowB[k]
            otherEntry.first.second == entry.first.second && otherEntry.second.second == entry.second.second
        }
    }
}
