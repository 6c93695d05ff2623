package app.guard

import android.content.Context

/**
 * The boolean settings the controller reads and writes by name (ServiceController.getFlag and
 * setFlag). Each is kept in the default preferences under its lower-case name.
 */
enum class Setting(private val defaultValue: Boolean = false) {
    NUDITY_DETECTION_ENABLED,
    UNINSTALLATION_PREVENTION_ENABLED,
    SETTING_PIN_ENABLED,
    SETTING_START_BOOT,
    SETTING_AUTO_WIFI,
    GPS_TRACKING_ENABLED,
    GPS_TRACKING_FINE,
    PIN_REQUIRED_FOR_OVERRIDE,
    HAS_SET_SESSION_PREFS,
    ACCOUNT_ACCESS_REVOKED,
    USER_AGREE_TERMS,
    POWER_SAVER,
    DATA_SAVER,
    AUTOSTART_APP_TIMERS,
    TIME_REMAINING_NOTIFICATIONS,
    SMM_OCR,
    SMM_ALL_APPS,
    SMM_SCREENSHOTS,
    SMM_SCREENSHOT_BLUR,
    SETTING_PROTECT_OTHER_VPNS,
    SCREENCAST_DEBUGMODE;

    /** The preferences file, or null for the default preferences. */
    fun preferencesName(): String? = null

    fun key(): String = name.lowercase()

    fun defaultValue(): Boolean = defaultValue

    fun onChange(): ((Context, Boolean) -> Unit)? = when (this) {
        GPS_TRACKING_ENABLED, GPS_TRACKING_FINE -> { context, _ -> GpsTrackingController.startIfEnabled(context) }
        else -> null
    }
}
