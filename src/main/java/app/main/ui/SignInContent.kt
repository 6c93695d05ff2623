/*
 * Status content telling the user that social media monitoring needs sign-in, with a single
 * enabled right-hand button that calls the supplied sign-in action.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class SignInContent(context: Context, val signInAction: SignInAction):
    ServiceStatusView(context) {
    override val text: Int?
        get() = R.string.social_media_monitoring_need_auth_description

    override val customView: View?
        get() = null

    override val buttonLeft: StatusButtonConfig?
        get() = null

    /**
     * Being enabled, this button's handler is also given to ServiceStatusItem's checkbox.
     */
    override val buttonRight: StatusButtonConfig?
        get() = StatusButtonConfig(context, R.string.sign_in_button, R.drawable.play,{
            signInAction.invoke()}, true, loading = false, enabled = true)
}
