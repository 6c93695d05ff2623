package appselection

import android.content.DialogInterface
import com.talrivio.screens.app_selection.AppSelectionActivity

/**
 * The confirming button of the deselect-all dialog; deselecting is queued on the activity's
 * service requests, so it runs with a ServiceController.
 */
class DeselectAllListener(private val activity: AppSelectionActivity) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        activity.vpnViewModel.requests.enqueue(AppSelectionActivity.DeselectAllHandler(activity))
    }
}
