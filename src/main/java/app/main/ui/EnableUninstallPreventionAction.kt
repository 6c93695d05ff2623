/*
 * Sets the uninstall-prevention flag on the given controller, then has the fragment's view model
 * fetch status again so the screen reflects the change.
 */
package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class EnableUninstallPreventionAction(private val fragment: MainFragment) :
    Function1<ServiceController, Unit> {
    override fun invoke(controller: ServiceController) {
        controller.setFlag("UNINSTALLATION_PREVENTION_ENABLED", true)
        fragment.getMainFragmentViewModel().fetchStatus(fragment.getControllerViewModel())
    }
}
