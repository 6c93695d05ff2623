package app.screentime.ui

import core.MainThread
import helpers.TimerDisplay
import servicecontrol.ServiceController

/**
 * Runs the start or stop of a timer on the UI thread once the controller is bound.
 */
class ServiceControllerAction(
    private val owner: TimerView,
    private val refresh: PostRefreshAction,
    private val timerDisplay: TimerDisplay,
) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        MainThread.runOnMain(
            TimerToggleRunnable(owner, serviceController, timerDisplay, ShowStartStopErrorAction(owner), refresh)::run
        )
    }
}
