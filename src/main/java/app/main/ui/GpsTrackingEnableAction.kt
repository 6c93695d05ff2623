package app.main.ui

import android.content.DialogInterface
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import core.MainThread

class GpsTrackingEnableAction(
    private val fragment: MainFragment,
    private val dialogInterface: DialogInterface?,
) : (ServiceController) -> Unit {
    /**
     * Enables GPS tracking, requests a status refresh, then dismisses the dialog, if any, through
     * MainThread.runOnMain.
     */
    override fun invoke(controller: ServiceController) {
        controller.setFlag("GPS_TRACKING_ENABLED", true)
        fragment.getMainFragmentViewModel().fetchStatus(fragment.getControllerViewModel())
        MainThread.runOnMain {
            dialogInterface?.dismiss()
        }
    }
}
