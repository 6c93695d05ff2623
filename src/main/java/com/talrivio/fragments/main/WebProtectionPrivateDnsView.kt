/*
 * Describes the private DNS mode and offers only a left-hand stop button, wired to onStop; the
 * right slot stays empty.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionPrivateDnsView(context: Context, private val onStop: () -> Unit) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.private_dns_description
    override fun getCustomView(): View? = null

    /**
     * Passes false, false, the same flags as every stop button in these views.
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
