package app.main.ui

import com.google.android.gms.common.GoogleApiAvailability
import com.talrivio.fragments.main.MainFragment
import core.MainThread

class EnableGpsTrackingAction(private val receiver: MainFragment) : () -> Unit {

    override fun invoke() {
        val fragment = receiver
        // Only a result of 0 goes on to the service request; any other result shows the GPS
        // tracking warning on the main thread.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                fragment.requireContext()
            ) == 0
        ) {
            fragment.getControllerViewModel().requests.enqueue(GpsTrackingEnableAction(fragment, null))
        } else {
            MainThread.runOnMain(GpsTrackingWarningAction(fragment))
        }
    }
}
