/*
 * Status dropdown shown when GPS tracking needs sign-in: a message and one highlighted right
 * button that calls authState.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class GpsTrackingSignInView(
    context: Context,
    val authState: SignInAction,
) : ServiceStatusView(context) {
    override val text: Int? get() = R.string.gps_tracking_need_auth
    override val customView: View? get() = null
    override val buttonLeft: StatusButtonConfig? get() = null
    /**
     * The superclass initializer reads this getter before authState is assigned, so the listener
     * must read authState only on click.
     */
    override val buttonRight: StatusButtonConfig get() {
        val clickListener = View.OnClickListener { view -> authState() }
        return StatusButtonConfig(context, R.string.sign_in_button, R.drawable.play, clickListener, highlighted = true, loading = false, enabled = true)
    }
}
