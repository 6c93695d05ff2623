package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

/**
 * Turns nudity detection off first, then queues the follow-up state coroutine on the view model.
 */
class StopNudityDetectionAction(private val fragment: MainFragment) :
    (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        controller.disableNudityDetection()
        // The screencast ends with it: its service and its notification.
        fragment.tools.stopScreencast()
        // Queued only after disableNudityDetection() has been called.
        fragment.getMainFragmentViewModel().runBackgroundTask { screencastStopped(fragment.getMainFragmentViewModel()) }
    }
}
