/*
 * Holds one alert: its origin, start and end timestamps, device, display sections, int-keyed data,
 * priority, and any nested alerts it summarizes.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
data class Alert(
    var id: String,
    val origin: String,
    val timestamp: Long,
    val timestampEnd: Long,
    val deviceId: String,
    val deviceMac: String,
    val display: List<AlertDisplaySection>,
    val data: Map<Int, String?>?,
    val priority: Int,
    val summarized: List<Alert>?
)
