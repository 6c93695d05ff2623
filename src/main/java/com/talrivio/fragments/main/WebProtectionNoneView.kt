/*
 * Shows the start-VPN description and a single right-hand start button whose tap calls onStart;
 * there is no left button.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionNoneView(context: Context, private val onStart: () -> Unit) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.start_vpn_description
    override fun getCustomView(): View? = null

    override val buttonLeft: ServiceStatusDropdownButton? get() = null

    /**
     * Passes the flags true, false, unlike the starting view, which passes true, true with an
     * empty click action.
     */
    override val buttonRight: ServiceStatusDropdownButton? get() {
        return ServiceStatusDropdownButton(
            R.string.start_vpn,
            R.drawable.key,
            {onStart()},
            true,
            false
        )
    }
}
