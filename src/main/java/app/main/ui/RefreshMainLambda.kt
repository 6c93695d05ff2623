package app.main.ui

import com.talrivio.fragments.main.MainFragment

/**
 * Refetches the dashboard status, as pull to refresh does, as a () -> Unit.
 */
class RefreshMainLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.getMainFragmentViewModel().fetchStatus(fragment.getControllerViewModel())
    }
}
