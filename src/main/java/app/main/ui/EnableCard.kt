/*
 * Status card with no text and no custom view, showing one highlighted, enabled right-hand button
 * with a play icon that runs the given EnableGpsTrackingAction when tapped.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

/**
 * Lint is silenced because the card takes a listener beside the Context, so it lacks the
 * constructors layout inflation uses.
 */
@SuppressLint("ViewConstructor")
class EnableCard(
    context: Context,
    val enableListener: EnableGpsTrackingAction
) : ServiceStatusView(context) {
    override val text: Int? get() = null
    override val customView: View? get() = null
    override val buttonLeft: StatusButtonConfig? get() = null
    /**
     * The only button is on the right and has hasError set.
     */
    override val buttonRight: StatusButtonConfig? get() = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.play,
        { enableListener() },
        highlighted = true,
        loading = false,
        enabled = true
    )
}
