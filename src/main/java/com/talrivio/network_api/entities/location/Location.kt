/*
 * Holds one location fix: latitude, longitude, time, network type and accuracy; id defaults to 0.
 */
package com.talrivio.network_api.entities.location

import androidx.annotation.Keep

@Keep
data class Location(
    val id: Int = 0,
    val lat: Double,
    val lon: Double,
    val time: Long,
    val networkType: Int,
    val accuracy: Double
)
