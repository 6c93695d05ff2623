package app.screentime.ui

import com.talrivio.fragments.screentime.ScreentimeFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

/**
 * An override waiting for the PIN: once it is entered, EnterPinActivity shows the override dialog
 * and [show]'s callback returns to the screentime screen.
 */
class DeadlineEntryCallback(
    private val fragment: ScreentimeFragment,
    private val timezone: String,
    private val deadlineCallback: DeadlineCallback,
) {
    fun show(activity: EnterPinActivity, callback: () -> Unit) {
        DeadlineDialogBuilder(activity, fragment, callback, timezone, deadlineCallback).invoke()
    }
}
