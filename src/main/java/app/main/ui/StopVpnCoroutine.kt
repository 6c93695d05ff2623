package app.main.ui

class StopVpnCoroutine(private val viewModel: MainFragmentViewModel): suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.state.apply {
            this.webProtectionState = ProtectionState.NONE
            // postValue delivers to observers on the main thread, so this coroutine may run off
            // it.
            viewModel.stateLiveData.postValue(this)
        }
    }

}
