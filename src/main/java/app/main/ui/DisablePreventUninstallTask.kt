/*
 * Suspend task that turns the UNINSTALLATION_PREVENTION_ENABLED flag off, marks the uninstall
 * state DISABLED and reassigns the same state object so observers see the change.
 */
package app.main.ui

import com.talrivio.fragments.main.PreventUninstallServiceState

import servicecontrol.ServiceController

class DisablePreventUninstallTask(private val viewModel: MainFragmentViewModel, private val controller: ServiceController) : suspend () -> Unit {
    override suspend fun invoke() {
        val state = viewModel.getState()
        controller.setFlag("UNINSTALLATION_PREVENTION_ENABLED", false)
        state.preventUninstallState = PreventUninstallServiceState.DISABLED
        viewModel.getStateLiveData().value = state
    }
}
