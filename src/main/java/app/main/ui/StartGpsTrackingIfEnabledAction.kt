package app.main.ui

import servicecontrol.ServiceController

/**
 * Stateless singleton. Its only effect on the given controller is flushing that controller's logs.
 */
object StartGpsTrackingIfEnabledAction : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        controller.flushLogs()
    }
}
