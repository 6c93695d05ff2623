/*
 * Sets web protection to NONE on the view model's current state object and posts that same object
 * to its LiveData, so observers see the change.
 */
package app.main.ui

import com.talrivio.fragments.main.WebProtectionState

class StopVpnCoroutine(private val viewModel: MainFragmentViewModel): suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.getState().apply {
            this.webProtectionState = WebProtectionState.NONE
            viewModel.getStateLiveData().postValue(this)
        }
    }

}
