/*
 * Status panel with the need-auth description and a single right-hand sign-in button that runs the
 * supplied switch action.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

/**
 * The constructor takes an extra action argument, so layout inflation cannot create this view and
 * it must be built in code.
 */
@SuppressLint("ViewConstructor")
class SignInPanel(context: Context, val mainFragmentSwitchAction: MainFragmentSwitchAction) : ServiceStatusView(context) {
    override val customView: View? get() = null

    override val text: Int? get() = R.string.accessibility_service_need_auth_description

    override val buttonLeft: StatusButtonConfig? get() = null

    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.sign_in_button,
        R.drawable.play,
        { mainFragmentSwitchAction() },
        true,
        false,
        true,
    )
}
