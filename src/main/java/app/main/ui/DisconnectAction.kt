package app.main.ui

import servicecontrol.ServiceController

/**
 * Stateless singleton. Its only effect on the given controller is starting GPS tracking if it is
 * enabled (stopping it otherwise).
 */
object DisconnectAction : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        controller.startGpsTrackingIfEnabled()
    }
}
