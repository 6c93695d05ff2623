package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class DisableButtonView(context: Context, val action: DisableUninstallPreventionLambda) :
    ServiceStatusView(context) {

    override val customView: View?
        get() = null

    override val text: Int?
        get() = null

    /**
     * Only a left button, not highlighted; a new config comes on every read.
     */
    override val buttonLeft: StatusButtonConfig
        get() = StatusButtonConfig(
            context = context,
            textId = R.string.disable,
            iconRes = R.drawable.stop,
            onClick = DisableButtonClickListener(this),
            highlighted = false,
            loading = false,
            enabled = true
        )

    override val buttonRight: StatusButtonConfig?
        get() = null

}
