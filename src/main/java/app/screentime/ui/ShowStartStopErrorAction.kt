package app.screentime.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R

/**
 * A failed start or stop: an error dialog, and the rules reloaded so the card shows the real state.
 */
class ShowStartStopErrorAction(private val owner: TimerView) : () -> Unit {
    override fun invoke() {
        owner.post {
            MaterialAlertDialogBuilder(owner.context)
                .setTitle(R.string.error)
                .setMessage(R.string.timer_start_stop_error)
                .show()
            owner.refresh()
        }
    }
}
