/*
 * Paged alert list state; deepCopy copies the list, each UiAlert and the id-index map for
 * independent editing.
 */
package com.talrivio.fragments.usage

data class AlertsUiState(
    var page: Int,
    var more: Boolean,
    var alerts: MutableList<UiAlert>,
    var idToIdx: MutableMap<String, Int>
) {
    fun deepCopy() = AlertsUiState(
        page,
        more,
        alerts.map { it.deepCopy() }.toMutableList(),
        idToIdx.toMutableMap()
    )
}
