/*
 * Status card with a single left Stop VPN button, not highlighted, whose click goes to
 * SettingsClickListener with kind 1 and this card; there is no right button.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class StopVpnCard(
    context: Context,
    val vpnListener: StopVpnAction
) : ServiceStatusView(context) {
    override val text: Int? get() = null
    override val customView: View? get() = null
    /**
     * The getter builds a new StatusButtonConfig on every read.
     */
    override val buttonLeft: StatusButtonConfig? get() =
        StatusButtonConfig(
            context,
            R.string.stop_vpn,
            R.drawable.stop,
            SettingsClickListener(1, this),
            highlighted = false,
            loading = false,
            enabled = true
        )

    override val buttonRight: StatusButtonConfig? get() = null
}
