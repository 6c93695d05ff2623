/*
 * Failure path for the profile request: ignores the Throwable, keeps isSignedIn true, sets
 * userInfoError, and still launches FinishStatusFetchCoroutine, like the non-200 response branch.
 */
package app.main.ui

import androidx.lifecycle.viewModelScope
import servicecontrol.ServiceController
import kotlinx.coroutines.launch

class ProfileRequestErrorHandler(
    val viewModel: MainFragmentViewModel,
    val controller: ServiceController,
    val uiState: MainUiState,
) : (Throwable?) -> Unit {
    override operator fun invoke(error: Throwable?) {
        uiState.isSignedIn = true
        uiState.userInfoError = true
        viewModel.viewModelScope.launch(block = FinishStatusFetchCoroutine(viewModel, controller, uiState))
    }
}
