/*
 * Holds alert filter criteria: device scope, int-keyed category flags and data sources;
 * allDevices, deviceId and devices can be reassigned.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
data class AlertsFilter(
    var allDevices: Boolean?,
    val categories: Map<Int, Boolean?>?,
    val dataSources: List<String>?,
    var deviceId: String?,
    var devices: IncludedDevices?
)
