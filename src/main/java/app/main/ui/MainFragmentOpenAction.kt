package app.main.ui

import com.talrivio.fragments.main.MainFragment

internal class MainFragmentOpenAction(private val fragment: MainFragment) : Function0<Unit> {
    override fun invoke() {
        // Same as MainFragmentSwitchAction with any non-zero kind.
        fragment.serviceControllerViewModel.requests.enqueue(OpenSettingsLambda(fragment))
    }
}
