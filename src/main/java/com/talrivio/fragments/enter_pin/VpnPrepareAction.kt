package com.talrivio.fragments.enter_pin

import android.net.VpnService
import androidx.fragment.app.Fragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import servicecontrol.ServiceController

internal class VpnPrepareAction(private val fragment: Fragment) : (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        val context = fragment.activity ?: return
        val vpnIntent = VpnService.prepare(context)
        if (vpnIntent != null) {
            // VPN permission is still missing: ask the user for it
            EnterPinActivity.grantSettingsAccess(context, controller, 10000L)
            fragment.startActivityForResult(vpnIntent, 1111)
        } else {
            controller.startVpn()
        }
    }
}
