package app.screen

/** The screen as the screen-state receiver last saw it; sessions run only while ON_AND_UNLOCKED. */
enum class ScreenState {
    OFF,
    ON_AND_LOCKED,
    ON_AND_UNLOCKED
}
