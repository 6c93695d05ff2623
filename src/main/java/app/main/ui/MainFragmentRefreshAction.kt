package app.main.ui

import com.talrivio.fragments.main.MainFragment

internal class MainFragmentRefreshAction(private val fragment: MainFragment) : Function0<Unit> {
    /**
     * Reloads through MainFragment's companion reload, passing this fragment.
     */
    override fun invoke() {
        MainFragment.reload(fragment)
    }
}
