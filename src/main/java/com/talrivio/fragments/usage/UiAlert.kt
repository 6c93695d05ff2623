/*
 * One alert row with loading, deleted and selection flags; deepCopy calls copy() on alert when
 * present.
 */
package com.talrivio.fragments.usage

import com.talrivio.network_api.entities.alertsv2.Alert

data class UiAlert(
    val isLoading: Boolean,
    var isDeleted: Boolean,
    var isSelected: Boolean,
    val alert: Alert?
) {
    fun deepCopy() = UiAlert(
        isLoading,
        isDeleted,
        isSelected,
        alert?.copy()
    )
}
