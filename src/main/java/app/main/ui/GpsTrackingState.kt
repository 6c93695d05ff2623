package app.main.ui

/**
 * The GPS tracking card's state. MainFragment switches on the ordinals, so the order is fixed.
 */
enum class GpsTrackingState {
    DISABLED,
    NEED_AUTH,
    NEED_SUBSCRIPTION,
    NEED_PERMISSION,
    ENABLED_FULL,
    ENABLED_COARSE,
    OFF
}
