package app.main.ui

import com.talrivio.fragments.main.MainFragment

/**
 * Wraps the fragment's refresh so it can be passed as () -> Unit.
 */
class RefreshMainLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
    }
}
