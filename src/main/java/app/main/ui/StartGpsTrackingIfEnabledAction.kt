package app.main.ui

import servicecontrol.ServiceController

/**
 * Stateless singleton. Its only effect on the given controller is starting GPS tracking if it is
 * enabled (stopping it otherwise).
 */
object StartGpsTrackingIfEnabledAction : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        controller.startGpsTrackingIfEnabled()
    }
}
