package app.screentime.ui

import helpers.TimerDisplay

/**
 * A timer started or stopped: on the UI thread, reload and offer to open the target app.
 */
class PostRefreshAction(private val owner: TimerView, private val timerDisplay: TimerDisplay) : () -> Unit {
    override fun invoke() {
        owner.post(UnblockSnackbarRunnable(owner, timerDisplay))
    }
}
