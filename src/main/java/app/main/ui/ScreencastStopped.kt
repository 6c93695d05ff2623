package app.main.ui

suspend fun screencastStopped(
    viewModel: MainFragmentViewModel
) {
    // Changes the current state object in place, then posts that same object.
    viewModel.getState().apply {
        nudityDetectionState = DetectionState.OFF
    }.let { res ->
        viewModel.getStateLiveData().j(res)
    }
}
