/*
 * Status card showing only a highlighted, enabled right-hand enable button with a cog icon, whose
 * tap is handled by EnableServicesClickListener with this card and kind 0.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class EnableLocationCard(
    context: Context,
    val enableListener: RefreshMainLambda,
) : ServiceStatusView(context) {
    override val text: Int? get() = null
    override val customView: View? get() = null
    override val buttonLeft: StatusButtonConfig? get() = null
    /**
     * The getter builds a new StatusButtonConfig on every read.
     */
    override val buttonRight: StatusButtonConfig? get() = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        EnableServicesClickListener(this, 0),
        highlighted = true,
        loading = false,
        enabled = true
    )
}
