package app.main.ui

import com.talrivio.fragments.main.MainFragment

/**
 * Callback that asks the fragment to redraw its screen on every invocation.
 */
class MainFragmentUpdateAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateScreen()
    }
}
