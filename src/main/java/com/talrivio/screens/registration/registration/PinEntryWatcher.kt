package com.talrivio.screens.registration.registration

import android.widget.EditText

/** Submits the PIN typed in the sign-in PIN dialog: it is stored, then registration finishes. */
class PinEntryWatcher(private val input: EditText, private val activity: RegisterActivity) : Runnable {
    override fun run() {
        activity.accountViewModel.requests.enqueue(PinOrMainFragmentLambda(input.text.toString(), 0, activity))
    }
}
