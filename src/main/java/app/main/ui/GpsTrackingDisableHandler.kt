package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class GpsTrackingDisableHandler(val fragment: MainFragment) :
    (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        controller.setFlag("GPS_TRACKING_ENABLED", false)
        // Status is fetched only after the flag is cleared, so it reflects GPS tracking off.
        fragment.getMainFragmentViewModel().fetchStatus(fragment.getControllerViewModel())
    }
}
