/*
 * Suspend task that recomputes the uninstall-prevention and nudity-detection states as if the
 * accessibility service were enabled, then republishes the shared state.
 */
package app.main.ui

import servicecontrol.ServiceController

class AccessibilityEnabledTask(private val viewModel: MainFragmentViewModel, private val controller: ServiceController) : suspend () -> Unit {
    override suspend fun invoke() {
        val state = viewModel.getState()
        viewModel.updateUninstallState(controller, state, serviceEnabled = true)
        viewModel.updateNudityState(controller, state, permissionGranted = true)
        viewModel.getStateLiveData().value = state
    }
}
