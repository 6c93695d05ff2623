/*
 * Describes the VPN as on and offers only a left-hand stop button that invokes onStop; the right
 * slot is null.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionVpnView(context: Context, private val onStop: () -> Unit) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.vpn_on_description
    override fun getCustomView(): View? = null

    /**
     * Built anew on each read, with the false, false flags shared by the other stop buttons.
     */
    override val buttonLeft: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.stop_vpn,
            R.drawable.stop,
            {onStop()},
            false,
            false
        )
    }

    override val buttonRight: ServiceStatusDropdownButton? get() = null
}
