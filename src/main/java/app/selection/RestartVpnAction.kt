package app.selection

import servicecontrol.ServiceController

/**
 * Restarts the VPN (when it is running) on the given controller
 */
object RestartVpnAction : (ServiceController) -> Unit
{
    // Stateless object, so one instance serves every caller.
    override fun invoke(controller: ServiceController)
    {
        controller.restartVpn()
    }
}
