/*
 * Controller callback with two cases. Index 0 makes a MainFragment target reload its tools'
 * service states. Any other index makes an AppSelectionViewModel target run LoadInternetAppsAction
 * as a transaction with the same controller.
 */
package app.main.ui

import servicecontrol.ServiceController
import app.selection.LoadInternetAppsAction
import app.selection.AppSelectionViewModel
import com.talrivio.fragments.main.MainFragment

class ServiceControllerLambda(private val caseIndex: Int, private val target: Any) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        when (caseIndex) {
            0 -> {
                with(target as MainFragment) {
                    tools.reloadServiceStates(serviceController)
                }
            }
            else -> {
                with(target as AppSelectionViewModel) {
                    runTransaction(LoadInternetAppsAction(this, serviceController))
                }
            }
        }
    }
}
