/*
 * Updates the view model's current state with the boot-settings value for the given enabled flag,
 * then posts that same object to the state LiveData.
 */
package app.main.ui

import servicecontrol.ServiceController

class UpdateVpnStateCoroutine(private val viewModel: MainFragmentViewModel,
                              private val controller: ServiceController,
                              private val enabled: Boolean): suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.getState().let {
            viewModel.updateBootSettings(controller, it, enabled)
            viewModel.getStateLiveData().postValue(it)
        }
    }

}
