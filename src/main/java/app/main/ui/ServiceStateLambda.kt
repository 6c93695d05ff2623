/*
 * Given a ServiceController, starts UpdateDeviceAdminStateCoroutine as a background task on the
 * fragment's main view model, passing both along.
 */
package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class ServiceStateLambda(private val fragment: MainFragment, param: Boolean) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        with(fragment) {
            getMainFragmentViewModel().let { it.runBackgroundTask(UpdateDeviceAdminStateCoroutine(it, serviceController)) }
        }
    }
}
