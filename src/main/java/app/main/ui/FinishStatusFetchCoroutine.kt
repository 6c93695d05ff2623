/*
 * A suspend lambda over a coroutine scope that ignores the scope and passes its view model,
 * controller and UI state to MainFragmentViewModel's companion invoke.
 */
package app.main.ui

import servicecontrol.ServiceController
import kotlinx.coroutines.CoroutineScope

class FinishStatusFetchCoroutine(private val viewModel: MainFragmentViewModel,
                                   private val controller: ServiceController,
                                   private val user: MainUiState): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MainFragmentViewModel.invoke(viewModel, controller, user)
    }

}
