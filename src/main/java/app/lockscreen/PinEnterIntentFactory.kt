/*
 * Builds a new intent for the PIN entry activity on each call, carrying the screen-time text and
 * the approval flag, with settings access set to false.
 */
package app.lockscreen

import android.content.Context
import android.content.Intent
import com.talrivio.screens.enter_pin.EnterPinActivity

/**
 * Factory for creating the intent to open the PIN entry activity.
 */
internal class PinEnterIntentFactory(
    private val context: Context,
    private val screentimeExtra: String,
    private val waitingForApproval: Boolean,
) : () -> Intent {
    /**
     * NEW_TASK lets this start from a non-activity context, and CLEAR_TASK empties the target task
     * first.
     */
    override fun invoke(): Intent =
        Intent(context, EnterPinActivity::class.java)
            .putExtra("com.talrivio.forSettingsAccess", false)
            .putExtra("com.talrivio.forScreentime", screentimeExtra)
            .putExtra("com.talrivio.isWaitingForApproval", waitingForApproval)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}
