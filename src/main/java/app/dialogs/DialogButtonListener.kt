package app.dialogs

import android.content.DialogInterface

/** A dialog button that runs a task; kind 1 is a submit button (the PIN dialog's OK). */
class DialogButtonListener(private val kind: Int, private val task: Runnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        task.run()
    }
}
