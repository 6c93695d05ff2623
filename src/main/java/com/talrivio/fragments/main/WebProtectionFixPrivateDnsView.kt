/*
 * Prompts the user to fix private DNS, offering only a right-hand button whose tap invokes the
 * onFix callback.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionFixPrivateDnsView(context: Context, private val onFix: () -> Unit) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.permissions_status_warning_fix_private_dns
    override fun getCustomView(): View? = null

    override val buttonLeft: ServiceStatusDropdownButton? get() = null

    /**
     * Rebuilt on each read, with the same true, false flag pair as the start and enable buttons in
     * the other views.
     */
    override val buttonRight: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.fix_private_dns_button,
            R.drawable.wifi_cog,
            {onFix()},
            true,
            false
        )
    }
}
