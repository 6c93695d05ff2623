/*
 * Status card with only a highlighted, enabled right-hand Set PIN button with a keyboard icon;
 * tapping it calls the given OpenRegistrationSetupPinAction.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

/**
 * Lint is silenced because the card takes a listener, so layout inflation cannot build it.
 */
@SuppressLint("ViewConstructor")
class SetPinCard(
    context: Context,
    val pinListener: OpenRegistrationSetupPinAction
) : ServiceStatusView(context) {
    override val text: Int? get() = null
    override val customView: View? get() = null
    override val buttonLeft: StatusButtonConfig? get() = null

    override val buttonRight: StatusButtonConfig? get() = StatusButtonConfig(
        context,
        R.string.set_pin,
        R.drawable.keyboard,
        { pinListener() },
        highlighted = true,
        loading = false,
        enabled = true
    )
}
