package app.main.ui

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.talrivio.fragments.main.MainFragment
import servicecontrol.ServiceController

/**
 * Checks the device's location settings for GPS tracking. When they need a change the user can
 * make, ResolveLocationSettingsHandler opens the system's resolution (request 5555) behind a
 * settings-access window.
 */
class CheckLocationSettingsHandler(private val fragment: MainFragment) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        val activity = fragment.activity ?: return
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60_000L).build())
            .build()
        LocationServices.getSettingsClient(activity).checkLocationSettings(request).addOnFailureListener { e ->
            if (e is ResolvableApiException) fragment.getControllerViewModel().requests.enqueue(ResolveLocationSettingsHandler(fragment, e))
        }
    }
}
