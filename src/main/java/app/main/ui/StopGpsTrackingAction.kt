/*
 * Queues a GpsTrackingDisableHandler for the fragment on its controller view model, exactly as
 * DisableGpsTrackingAction does.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class StopGpsTrackingAction(private val receiver: MainFragment) : () -> Unit {
    override operator fun invoke() {
        val fragment = receiver
        fragment.getControllerViewModel().requests.enqueue(GpsTrackingDisableHandler(fragment))
    }
}
