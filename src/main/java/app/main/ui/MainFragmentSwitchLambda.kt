/*
 * Controller callback with two actions. Index 0 stops the VPN, then starts StopVpnCoroutine on a
 * MainFragment target's view model. Any other index treats the target as a
 * ServiceControllerViewModel and queues RestartVpnAction, ignoring the controller passed in.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment
import app.guard.ServiceControllerViewModel
import servicecontrol.ServiceController
import app.selection.RestartVpnAction

class MainFragmentSwitchLambda(private val caseIndex: Int, private val target: Any) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        when (caseIndex) {
            0 -> {
                // The VPN is stopped before the stop-VPN task is started.
                serviceController.stopVpn(true)
                with(target as MainFragment) {
                    getMainFragmentViewModel().let { it.runBackgroundTask(StopVpnCoroutine(it)) }
                }
            }
            else -> {
                (target as ServiceControllerViewModel).requests.enqueue(RestartVpnAction)
            }
        }
    }
}
