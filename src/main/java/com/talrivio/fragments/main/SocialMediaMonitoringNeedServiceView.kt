/*
 * Dropdown that shows the need-service description, with no custom view and no left button. It has
 * one highlighted right enable button with a cog icon. Its lambda reads onClick only when tapped,
 * which avoids touching the field during superclass construction.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class SocialMediaMonitoringNeedServiceView(
    context: Context,
    private val onClick: () -> Unit,
) : ServiceStatusDropdown(context) {
    override fun getText(): Int {
        return R.string.social_media_monitoring_need_service_description
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun getButtonLeft(): ServiceStatusDropdownButton? {
        return null
    }

    override fun getButtonRight(): ServiceStatusDropdownButton? {
        return ServiceStatusDropdownButton(
            text = R.string.enable,
            icon = R.drawable.cog,
            onClick = { onClick() },
            isHighlighted = true,
            isLoading = false,
        )
    }
}
