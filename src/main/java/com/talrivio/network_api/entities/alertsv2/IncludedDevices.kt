/*
 * Maps device IDs to inclusion flags, alongside a separate implicitExclude boolean.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
data class IncludedDevices(
    val implicitExclude: Boolean,
    val includedDevices: Map<String, Boolean>
)
