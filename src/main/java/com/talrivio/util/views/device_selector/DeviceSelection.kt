package com.talrivio.util.views.device_selector

/**
 * The device whose rules the editor shows: a device id and, for a device behind it, its MAC
 * address (empty for the device itself). Empty id and mac select every device.
 */
data class DeviceSelection(
    val id: String,
    val mac: String
)
