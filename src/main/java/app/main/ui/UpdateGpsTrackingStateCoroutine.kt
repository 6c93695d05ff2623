/*
 * Applies the given GpsState to the view model's current state object through updateGpsState, then
 * posts that same mutated object to the state LiveData.
 */
package app.main.ui

import app.lockscreen.GpsState
import servicecontrol.ServiceController

class UpdateGpsTrackingStateCoroutine(private val viewModel: MainFragmentViewModel,
                                      private val controller: ServiceController,
                                      private val gpsState: GpsState): suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.getState().let {
            viewModel.updateGpsState(controller, it, gpsState)
            viewModel.getStateLiveData().postValue(it)
        }
    }

}
