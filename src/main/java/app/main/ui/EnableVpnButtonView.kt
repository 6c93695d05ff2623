package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class EnableVpnButtonView(context: Context, val host: () -> Unit) :
    ServiceStatusView(context) {
    override val customView: View?
        get() = null

    override val text: Int?
        get() = null

    /**
     * Right button only, enabled; the left slot stays empty. The config and its listener are
     * rebuilt on every read.
     */
    override val buttonRight: StatusButtonConfig
        get() = StatusButtonConfig(
            context = context,
            textId = R.string.start_vpn,
            iconRes = R.drawable.key,
            onClick = { host() },
            highlighted = true,
            loading = false,
            enabled = true
        )

    override val buttonLeft: StatusButtonConfig?
        get() = null

}
