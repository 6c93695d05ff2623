package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class EnableDeviceAdminButtonView(context: Context, val action: MainFragmentActionLambda) :
    ServiceStatusView(context) {

    override val customView: View?
        get() = null

    /**
     * This status view also shows explanatory text alongside its single enabled right button.
     */
    override val text: Int?
        get() = R.string.accessibility_service_need_admin_description

    /**
     * Built on every read, so each access makes a new click listener.
     */
    override val buttonRight: StatusButtonConfig
        get() = StatusButtonConfig(
            context = context,
            textId = R.string.enable_device_admin,
            iconRes = R.drawable.cog,
            onClick = { action() },
            highlighted = true,
            loading = false,
            enabled = true
        )

    override val buttonLeft: StatusButtonConfig?
        get() = null

}
