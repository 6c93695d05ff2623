package app.guard

import android.content.Context
import com.talrivio.utils.Constant

/**
 * The string settings the controller reads and writes by name (ServiceController.getString and
 * setString). Each is kept in the default preferences under its lower-case name, but for the
 * device's sign-in (token, email, device id), which is kept where ContextTools reads it.
 */
enum class PrefKey(private val defaultValue: String? = null, private val file: String? = null, private val fileKey: String? = null) {
    AUTH_TOKEN(null, Constant.REGISTRATION_PREFERENCES, Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN),
    EMAIL(null, Constant.REGISTRATION_PREFERENCES, Constant.REGISTRATION_PREFERENCES_KEY_EMAIL),
    DNS_TOKEN,
    DEVICE_ID(null, Constant.REGISTRATION_PREFERENCES, Constant.REGISTRATION_PREFERENCES_KEY_DEVICEID),
    KNOX_SERIAL,
    KNOX_IMEI,
    PIN_VALUE,
    GPS_INTERVAL,
    NUDITY_DETECTION_ACTION,
    SCREENCAST_INTERVAL_2,
    RECORDING_LEVEL;

    /** The preferences file, or null for the default preferences. */
    fun preferencesName(): String? = file

    fun key(): String = fileKey ?: name.lowercase()

    fun defaultValue(): String? = defaultValue

    fun onChange(): ((Context, String?) -> Unit)? = if (this == GPS_INTERVAL) ContextCallback else null
}
