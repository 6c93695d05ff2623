package app.screentime.ui

import android.app.Activity

/**
 * A dialog an override waits on: the PIN screen shows it once the PIN is entered, and it calls
 * onDone when the user has acted.
 */
interface DeadlineEntryCallback {
    fun show(activity: Activity, onDone: () -> Unit)
}
