package app.guard

import android.content.Context

/**
 * The string settings the controller reads and writes by name (ServiceController.getCategory and
 * registerAlias). Each is kept in the default preferences under its lower-case name.
 */
enum class PrefKey(private val defaultValue: String? = null) {
    AUTH_TOKEN,
    EMAIL,
    DNS_TOKEN,
    DEVICE_ID,
    KNOX_SERIAL,
    KNOX_IMEI,
    PIN_VALUE,
    GPS_INTERVAL,
    NUDITY_DETECTION_ACTION,
    SCREENCAST_INTERVAL_2,
    RECORDING_LEVEL;

    /** The preferences file, or null for the default preferences. */
    fun preferencesName(): String? = null

    fun key(): String = name.lowercase()

    fun defaultValue(): String? = defaultValue

    fun onChange(): ((Context, String?) -> Unit)? = if (this == GPS_INTERVAL) ContextCallback else null
}
