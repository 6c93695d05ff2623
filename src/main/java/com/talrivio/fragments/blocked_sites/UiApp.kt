package com.talrivio.fragments.blocked_sites

/**
 * An app row of the apps tab: id is the editor's own index key, packageName the rule's app id.
 */
data class UiApp(
    val id: Int,
    val packageName: String,
    val name: String,
    var isSearchResult: Boolean?,
    var state: UiCategoryCycleState,
    var timerMemberships: MutableSet<Long>,
    var timetableMemberships: MutableSet<Long>,
    var timerSummary: CharSequence,
    var timetableSummary: CharSequence
)
