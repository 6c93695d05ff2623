/*
 * Pairs a section type with its text, forming one entry of an alert's display list.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
data class AlertDisplaySection(
    val type: AlertDisplaySectionType,
    val text: String
)
