package app.main.ui

import servicecontrol.ServiceController

suspend fun requireReauth(
    viewModel: MainFragmentViewModel,
    profileRequest: ServiceController,
    uiState: MainUiState
) {
    // Only forwards to applyAndPost; the caller has already set the 401 flags.
    viewModel.applyAndPost(profileRequest, uiState)
}
