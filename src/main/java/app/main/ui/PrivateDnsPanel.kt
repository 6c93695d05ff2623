package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class PrivateDnsPanel(context: Context, val dnsController: MainFragmentOpenAction) : ServiceStatusView(context) {
    override fun getText(): Int? = null

    override fun getCustomView(): View? = null

    override fun getButtonLeft(): StatusButtonConfig? = null

    /**
     * Single right button with the private DNS fix label; TimerClickListener receives this panel
     * and index 0.
     */
    override fun getButtonRight(): StatusButtonConfig = StatusButtonConfig(
        context,
        R.string.fix_private_dns_button,
        R.drawable.wifi_cog,
        TimerClickListener(this, 0),
        true,
        false,
        true
    )
}
