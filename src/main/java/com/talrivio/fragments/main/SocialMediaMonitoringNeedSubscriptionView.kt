/*
 * Dropdown that shows only the need-subscription description. Both button getters return null, so
 * setUpButton returns early for each side and no button slot is touched, and no custom view is
 * added.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class SocialMediaMonitoringNeedSubscriptionView(context: Context) : ServiceStatusDropdown(context) {
    override fun getText(): Int {
        return R.string.social_media_monitoring_need_subscription_description
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun getButtonLeft(): ServiceStatusDropdownButton? {
        return null
    }

    override fun getButtonRight(): ServiceStatusDropdownButton? {
        return null
    }
}
