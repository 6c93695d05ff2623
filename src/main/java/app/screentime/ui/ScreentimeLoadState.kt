package app.screentime.ui

import screentime.ScreentimeState

/**
 * One state of the screentime screen: loading (nothing set yet), failed (errorType) or loaded
 * (the rules, online or from the controller's offline cache).
 */
class ScreentimeLoadState(
    val errorType: ErrorType? = null,
    state: ScreentimeState? = null,
    val isOffline: Boolean = false,
) {
    val rules: ScreentimeState? = state

    val state: ScreentimeState get() = rules!!

    val isLoading: Boolean get() = errorType == null && rules == null

    /** Offline rules: deadlines added on this device (negative ids) are the only ones deletable. */
    val enabled: Boolean get() = isOffline
}
