/*
 * Uses the same text, label and icon as the no-protection view, but takes no callback.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class WebProtectionStartingView(context: Context) : ServiceStatusDropdown(context) {
    override val text: Int = R.string.start_vpn_description
    override fun getCustomView(): View? = null

    override val buttonLeft: ServiceStatusDropdownButton? get() = null

    override val buttonRight: ServiceStatusDropdownButton? get() {
        // The lambda is empty, so taps do nothing; the last flag is true here but false in the
        // no-protection view's start button.
        return ServiceStatusDropdownButton(
            R.string.start_vpn,
            R.drawable.key,
            {},
            true,
            true
        )
    }
}
