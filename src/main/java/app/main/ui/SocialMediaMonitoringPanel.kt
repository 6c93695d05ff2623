package app.main.ui

import android.content.Context
import android.view.View

import com.talrivio.R

/**
 * Shows only the subscription-needed text; both buttons are null, so the panel has nothing to
 * click.
 */
class SocialMediaMonitoringPanel(context: Context): ServiceStatusView(context) {
    override fun getText(): Int = R.string.social_media_monitoring_need_subscription_description

    override fun getCustomView(): View? = null

    override fun getButtonLeft(): StatusButtonConfig? = null

    override fun getButtonRight(): StatusButtonConfig? = null
}
