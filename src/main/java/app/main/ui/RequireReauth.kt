package app.main.ui

import servicecontrol.ServiceController

suspend fun requireReauth(
    viewModel: MainFragmentViewModel,
    controller: ServiceController,
    uiState: MainUiState
) {
    // Only forwards to the view model's invoke; the caller has already set the 401 flags.
    MainFragmentViewModel.invoke(viewModel, controller, uiState)
}
