package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class DisableButtonView(context: Context, val action: DisableServiceAction) :
    ServiceStatusView(context) {

    override val customView: View?
        get() = null

    override val text: Int?
        get() = null

    /**
     * Only a left button, built disabled, so the disable action shows but cannot be tapped; a new
     * config comes on every read.
     */
    override val buttonLeft: StatusButtonConfig
        get() = StatusButtonConfig(
            context = context,
            label = R.string.disable,
            iconRes = R.drawable.stop,
            listener = DisableClickListener(this),
            enabled = false,
            alternative = false,
            fancyButton = true
        )

    override val buttonRight: StatusButtonConfig?
        get() = null

}
