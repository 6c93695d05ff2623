/*
 * Status content for GPS tracking that is switched off: a fixed message plus a disable button on
 * the left and an enable button on the right, each calling its supplied action.
 */
package app.main.ui

import android.content.Context
import android.view.View

import com.talrivio.R

class GpsTrackingOffContent(
    context: Context, val enableAction: CheckLocationSettingsAction,
    val disableAction: DisableGpsTrackingAction
):
    ServiceStatusView(context) {
    override val text: Int?
        get() = R.string.gps_tracking_off

    override val customView: View?
        get() = null

    /**
     * Built with enabled = false, so ServiceStatusItem never hands it to the checkbox; the enabled
     * right button takes that role.
     */
    override val buttonLeft: StatusButtonConfig?
        get() = StatusButtonConfig(context, R.string.disable, R.drawable.stop,{
            disableAction.invoke()}, false, loading = false, enabled = false)

    override val buttonRight: StatusButtonConfig?
        get() = StatusButtonConfig(context, R.string.enable, R.drawable.play,{
            enableAction.invoke()}, true, loading = false, enabled = true)
}
