package app.lockscreen

/**
 * What the GPS tracking reports through GpsStateReceiver (its extra "1" carries the name).
 */
enum class GpsState {
    RUNNING_FULL,
    RUNNING_COARSE,
    STOPPED
}
