package com.talrivio.screens.registration.registration

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Shows the PIN dialog; WebviewResultHandler runs on the controller's thread. */
class RunDialogShowAction(private val builder: AlertDialog.Builder) : Runnable {
    override fun run() {
        builder.show()
    }
}

/** Cancel in the PIN dialog: registration finishes without a PIN. */
class CancelDialogAction(private val activity: RegisterActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

/** The PIN dialog went away: the sign-in is done either way. */
class DismissAction(private val activity: RegisterActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.setResult(Activity.RESULT_OK)
    }
}

/** "Try again" on the invalid-QR dialog. */
class RetryAction(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = action()
}

/** Dismissing the invalid-QR dialog does the same as its button. */
class DismissQrAction(private val action: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) = action()
}
