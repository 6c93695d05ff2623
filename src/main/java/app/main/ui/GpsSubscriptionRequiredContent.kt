/*
 * Status content that shows only a fixed message saying GPS tracking needs a subscription; with no
 * buttons, ServiceStatusItem leaves its checkbox with no click listener.
 */
package app.main.ui

import android.content.Context
import android.view.View

import com.talrivio.R

class GpsSubscriptionRequiredContent(context: Context): ServiceStatusView(context) {
    override val text: Int?
        get() = R.string.gps_tracking_need_subscription_description

    override val customView: View?
        get() = null

    override val buttonLeft: StatusButtonConfig?
        get() = null

    override val buttonRight: StatusButtonConfig?
        get() =  null
}
