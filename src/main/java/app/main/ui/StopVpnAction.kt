package app.main.ui

import com.talrivio.fragments.main.MainFragment

class StopVpnAction(private val fragment: MainFragment) : Function0<Unit> {
    /**
     * Stops the VPN through MainFragment's companion checkAlwaysOnVpn, passing this fragment.
     */
    override fun invoke() {
        MainFragment.checkAlwaysOnVpn(fragment)
    }
}
