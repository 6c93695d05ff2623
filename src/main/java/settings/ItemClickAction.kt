package settings

import androidx.appcompat.app.AlertDialog
import app.guard.PrefKey
import com.talrivio.R
import com.talrivio.fragments.SettingsFragment
import core.MainThread
import kotlin.jvm.internal.Ref
import servicecontrol.ServiceController

/**
 * Reads a list setting's stored value, then offers its labels (the value array's entries in the
 * same order) with the stored one checked; OK stores the chosen value.
 */
class ItemClickAction(
    private val fragment: SettingsFragment,
    private val valuesId: Int,
    private val key: PrefKey,
    private val labelsId: Int,
) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        val current = controller.getString(key.name)
        MainThread.runOnMain {
            val context = fragment.context ?: return@runOnMain
            val values = context.resources.getStringArray(valuesId)
            val selected = Ref.IntRef()
            selected.element = values.indexOf(current)
            AlertDialog.Builder(context)
                .setSingleChoiceItems(labelsId, selected.element, SelectionListener(selected))
                .setPositiveButton(R.string.ok, ItemSelectListener(fragment, selected, values, key))
                .setNegativeButton(R.string.cancel, DismissListener())
                .show()
        }
    }
}
