package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class StopVpnCard(
    context: Context,
    val vpnListener: MainFragmentRefreshAction
) : ServiceStatusView(context) {
    override fun getText(): Int? = null
    override fun getCustomView(): View? = null
    /**
     * The only button is on the left; SettingsClickListener gets code 1 together with this card.
     */
    override fun getButtonLeft(): StatusButtonConfig? =
        StatusButtonConfig(
            context,
            R.string.stop_vpn,
            R.drawable.stop,
            SettingsClickListener(1, this),
            hasError = false,
            isAccentColoured = false,
            shortLoading = true
        )

    override fun getButtonRight(): StatusButtonConfig? = null
}
