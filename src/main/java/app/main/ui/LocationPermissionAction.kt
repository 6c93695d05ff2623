package app.main.ui

import availability.AvailabilityChecker
import availability.AvailabilityRequirement
import com.talrivio.fragments.main.MainFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import core.MainThread

class LocationPermissionAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Unit {

    override fun invoke() {
        // receiver must be a MainFragment; the cast throws otherwise.
        val fragment = receiver as MainFragment
        // Only a result of 0 goes on to the service request; any other result shows the GPS
        // tracking warning on the main thread.
        if (AvailabilityChecker.instance.check(
                fragment.requireContext(),
                AvailabilityRequirement.minimum
            ) == 0
        ) {
            fragment.serviceViewModel.requests.enqueue(ServiceBindingCallback(fragment))
        } else {
            MainThread.runOnMain(GpsTrackingWarningAction(fragment))
        }
    }
}
