package com.talrivio.fragments

import servicecontrol.ServiceController

/** The power saver's change callback: a running VPN is restarted so that it takes the new mode up. */
class RestartVpnOnChange(private val serviceController: ServiceController, private val fragment: SettingsFragment) :
    (ServiceController, Boolean) -> Unit {
    override fun invoke(controller: ServiceController, enabled: Boolean) {
        serviceController.restartVpn()
    }
}
