/*
 * Zero-argument callable that queues a GpsTrackingDisableHandler for the held fragment on its
 * controller view model's request queue.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class DisableGpsTrackingAction(private val receiver: MainFragment) : () -> Unit {
    override operator fun invoke() {
        // Submits the same GpsTrackingDisableHandler as StopGpsTrackingAction.
        val fragment = receiver
        fragment.getControllerViewModel().requests.enqueue(GpsTrackingDisableHandler(fragment))
    }
}
