/*
 * Pairs a left stop button calling onStop with a right enable-private-DNS button calling onEnable,
 * shown with the battery-optimized variant of the enable text.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionVpnPrivateDnsAvailableBatteryOptimizedView(
    context: Context,
    private val onStop: () -> Unit,
    private val onEnable: () -> Unit
) : ServiceStatusDropdown(context) {
    /**
     * The description is the only difference from the plain private-DNS-available view; both
     * buttons and their flags match.
     */
    override val text: Int = R.string.enable_private_dns_battery_optimized_description
    override fun getCustomView(): View? = null
    override val buttonLeft: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.stop_vpn,
            R.drawable.stop,
            {onStop()},
            false,
            false
        )
    }

    override val buttonRight: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.enable_private_dns_button,
            R.drawable.wifi_cog,
            {onEnable()},
            true,
            false
        )
    }
}
