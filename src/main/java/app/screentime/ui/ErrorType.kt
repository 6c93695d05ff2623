package app.screentime.ui

/**
 * Why the screentime screen could not show the rules. ScreentimeFragment.showFailure picks the
 * message by it.
 */
enum class ErrorType {
    API,
    TOKENS,
    INTERNAL,
    OTHER,
    SERVER_ERROR,
    INVALID_AUTH,
    INVALID_SELF_SERVICE_TOKEN,
}
