/*
 * Status panel with no text or custom view and only a left-hand stop-VPN button that runs the
 * supplied switch action.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

/**
 * The extra constructor argument means layout inflation cannot create this view, so it must be
 * built in code.
 */
@SuppressLint("ViewConstructor")
class VpnStopPanel(context: Context, val mainFragmentSwitchAction: MainFragmentSwitchAction) : ServiceStatusView(context) {
    override val customView: View? get() = null

    override val text: Int? get() = null

    override val buttonLeft: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.stop_vpn,
        R.drawable.stop,
        { mainFragmentSwitchAction() },
        false,
        false,
        true,
    )

    override val buttonRight: StatusButtonConfig? get() = null
}
