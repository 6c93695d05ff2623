package app.main.ui

import servicecontrol.ServiceController

/**
 * Treats the accessibility service as enabled by passing true, so neither update queries it, then
 * posts the state again.
 */
class AccessibilityEnabledTask(private val viewModel: MainFragmentViewModel, private val intentGuard: ServiceController) : suspend () -> Unit {
    override suspend fun invoke() {
        val state = viewModel.getState()
        viewModel.updateUninstallState(intentGuard, state, serviceEnabled = true)
        viewModel.updateNudityState(intentGuard, state, permissionGranted = true)
        viewModel.getStateLiveData().value = state
    }
}
