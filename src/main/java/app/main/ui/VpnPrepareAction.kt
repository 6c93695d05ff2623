/*
 * Starts the VPN, first asking the system for VPN consent if the app does not have it yet.
 */
package app.main.ui

import android.net.VpnService
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

class VpnPrepareAction(private val fragment: MainFragment) :
    Function1<ServiceController, Unit> {
    override fun invoke(controller: ServiceController) {
        // Nothing happens if the fragment has no context.
        fragment.context?.let {
            val intent = VpnService.prepare(it)
            // A non-null intent means consent is still needed: it grants settings access with a
            // value of 10 * 1000 and opens the consent screen with request code 1111. A null
            // intent means the VPN starts at once.
            if (intent != null) {
                EnterPinActivity.grantSettingsAccess(it, controller, (10 * 1000).toLong())
                fragment.startActivityForResult(intent, 1111)
            } else {
                controller.startVpn()
            }
        }
    }
}
