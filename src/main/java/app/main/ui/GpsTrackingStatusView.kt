/*
 * Status dropdown for working GPS tracking: a message, a left Disable button that calls
 * trackingState and a right Settings button that calls trackingActions, neither highlighted.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class GpsTrackingStatusView(
    context: Context,
    val trackingState: DisableGpsTrackingAction,
    val trackingActions: OpenTrackingSettingsAction,
) : ServiceStatusView(context) {
    override val text: Int? get() = R.string.gps_tracking_fine
    override val customView: View? get() = null
    /**
     * Both listeners read their constructor properties only on click, because the superclass
     * initializer reads these getters before those properties are assigned.
     */
    override val buttonRight: StatusButtonConfig get() {
        val settingsClickListener = View.OnClickListener { view -> trackingActions() }
        return StatusButtonConfig(context, R.string.settings, R.drawable.cog, settingsClickListener, highlighted = false, loading = false, enabled = false)
    }

    override val buttonLeft: StatusButtonConfig get() {
        val stopClickListener = View.OnClickListener { trackingState() }
        return StatusButtonConfig(context, R.string.disable, R.drawable.stop, stopClickListener, highlighted = false, loading = false, enabled = true)
    }
}
