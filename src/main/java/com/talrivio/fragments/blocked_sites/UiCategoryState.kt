/*
 * Holds one category's UI state: cycle and dropdown state, plus timer and timetable ID sets kept
 * both directly and per dropdown action key.
 */
package com.talrivio.fragments.blocked_sites

data class UiCategoryState(
    var cycleState: UiCategoryCycleState?,
    var timerMemberships: MutableSet<Long>?,
    var timetableMemberships: MutableSet<Long>?,
    val dropdownState: UiCategoryDropdownState?,
    val dropdownActionToTimerMemberships: MutableMap<Int, MutableSet<Long>>?,
    val dropdownActionToTimetableMemberships: MutableMap<Int, MutableSet<Long>>?,
) {
    /**
     * Null fields stay null, and every set and map is rebuilt as a new collection, inner ID sets
     * included, so mutating the copy's collections leaves the source's unchanged.
     */
    fun deepCopy() = UiCategoryState(
        cycleState = cycleState?.copy(),
        timerMemberships = timerMemberships?.map { it }?.toMutableSet(),
        timetableMemberships = timetableMemberships?.map { it }?.toMutableSet(),
        dropdownState = dropdownState?.copy(),
        dropdownActionToTimerMemberships = dropdownActionToTimerMemberships?.map {
            Pair(it.key, it.value.map { id -> id }.toMutableSet())
        }?.toMap()?.let { HashMap(it) },
        dropdownActionToTimetableMemberships = dropdownActionToTimetableMemberships?.map {
            Pair(it.key, it.value.map { id -> id }.toMutableSet())
        }?.toMap()?.let { HashMap(it) },
    )
}
