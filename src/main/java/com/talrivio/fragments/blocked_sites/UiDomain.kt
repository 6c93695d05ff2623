/*
 * Holds one domain row's UI state: selection, search-match flag, timer and timetable ID
 * memberships, and their summaries.
 */
package com.talrivio.fragments.blocked_sites

data class UiDomain(
    val id: Int,
    var domain: String,
    var isSearchResult: Boolean?,
    var isSelected: Boolean,
    var timerMemberships: MutableSet<Long>,
    var timetableMemberships: MutableSet<Long>,
    var timerSummary: CharSequence,
    var timetableSummary: CharSequence,
)
