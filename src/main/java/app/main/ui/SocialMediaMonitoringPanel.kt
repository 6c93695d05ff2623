/*
 * Text-only status panel showing the subscription-needed description for social media monitoring,
 * with no buttons and no custom view.
 */
package app.main.ui

import android.content.Context
import android.view.View

import com.talrivio.R

class SocialMediaMonitoringPanel(context: Context): ServiceStatusView(context) {
    override val text: Int get() = R.string.social_media_monitoring_need_subscription_description

    override val customView: View? get() = null

    override val buttonLeft: StatusButtonConfig? get() = null

    override val buttonRight: StatusButtonConfig? get() = null
}
