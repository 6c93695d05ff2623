/*
 * Status card for coarse GPS tracking that shows the gps_tracking_coarse text, with a left button
 * running stopAction and a right settings button running settingsAction.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class GpsTrackingCard(
    context: Context,
    val stopAction: StopGpsTrackingAction,
    val settingsAction: OpenGpsSettingsAction
) : ServiceStatusView(context) {
    override val text: Int? get() = R.string.gps_tracking_coarse

    override val customView: View? get() = null
    /**
     * The left button stops tracking.
     */
    override val buttonLeft: StatusButtonConfig? get() = StatusButtonConfig(
        context,
        R.string.disable,
        R.drawable.stop,
        { stopAction() },
        highlighted = false,
        loading = false,
        enabled = true
    )

    /**
     * Unlike the left button, this one is built with enabled = false; both are not highlighted.
     */
    override val buttonRight: StatusButtonConfig? get() = StatusButtonConfig(
        context,
        R.string.settings,
        R.drawable.cog,
        { settingsAction() },
        highlighted = false,
        loading = false,
        enabled = false
    )
}
