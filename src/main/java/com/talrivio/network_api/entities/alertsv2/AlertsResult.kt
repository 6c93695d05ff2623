/*
 * Carries a nullable list of alerts together with a more flag.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
data class AlertsResult(
    val more: Boolean,
    val alerts: List<Alert>?
)
