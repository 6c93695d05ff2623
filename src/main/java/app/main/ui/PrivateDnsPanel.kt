/*
 * Status panel with one right-side button, labelled fix_private_dns_button with the wifi_cog icon,
 * whose click calls dnsController; it has no text, custom view or left button.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class PrivateDnsPanel(context: Context, val dnsController: MainFragmentOpenAction) : ServiceStatusView(context) {
    override val text: Int? get() = null

    override val customView: View? get() = null

    override val buttonLeft: StatusButtonConfig? get() = null

    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.fix_private_dns_button,
        R.drawable.wifi_cog,
        { dnsController() },
        true,
        false,
        true
    )
}
