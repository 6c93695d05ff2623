/*
 * Has the view model refresh its current state object against the controller, then posts that same
 * object to the state LiveData.
 */
package app.main.ui

import servicecontrol.ServiceController

class UpdateDeviceAdminStateCoroutine(private val viewModel: MainFragmentViewModel,
                                      private val controller: ServiceController): suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.getState().let {
            viewModel.refreshState(controller, it)
            viewModel.getStateLiveData().postValue(it)
        }
    }

}
