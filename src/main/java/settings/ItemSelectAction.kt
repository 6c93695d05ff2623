package settings

import android.content.DialogInterface
import app.guard.PrefKey
import core.MainThread
import kotlin.jvm.internal.Ref
import servicecontrol.ServiceController

/** Stores the value chosen in a list setting's dialog, then closes the dialog. */
class ItemSelectAction(
    private val selection: Ref.IntRef,
    private val values: Array<String>,
    private val key: PrefKey,
    private val dialog: DialogInterface,
) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        if (selection.element in values.indices) {
            controller.setString(key.name, values[selection.element])
        }
        MainThread.runOnMain { dialog.dismiss() }
    }
}
