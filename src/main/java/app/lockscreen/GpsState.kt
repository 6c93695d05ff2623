package app.lockscreen

/**
 * The GPS tracking state relayed by GpsStateReceiver (by name, in extra "1") to the dashboard.
 */
enum class GpsState { RUNNING_FULL, RUNNING_COARSE, STOPPED }
