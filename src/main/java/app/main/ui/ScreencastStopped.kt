/*
 * Sets nudity detection to OFF on the view model's current state and publishes that state through
 * its LiveData.
 */
package app.main.ui

import com.talrivio.fragments.main.NudityDetectionState

suspend fun screencastStopped(
    viewModel: MainFragmentViewModel
) {
    viewModel.getState().apply {
        nudityDetectionState = NudityDetectionState.OFF
    }.let { res ->
        viewModel.getStateLiveData().value = res
    }
}
