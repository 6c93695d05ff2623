/*
 * Status panel with no text or custom view and only a right-hand start-VPN button whose click
 * handler does nothing.
 */
package app.main.ui

import android.content.Context
import android.view.View
import com.talrivio.R

class VpnStartPanel(context: Context) : ServiceStatusView(context) {
    override val buttonLeft: StatusButtonConfig? get() = null

    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.start_vpn,
        R.drawable.key,
        {},
        true,
        true,
        false,
    )

    override val customView: View? get() = null

    override val text: Int? get() = null

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
