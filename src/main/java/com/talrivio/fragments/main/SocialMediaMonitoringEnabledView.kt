/*
 * Dropdown that shows the enabled description, with no custom view and no left button. It has one
 * highlighted right button labeled edit_keywords, with a pencil icon. Its lambda reads onClick
 * only when tapped, which avoids touching the field during superclass construction.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class SocialMediaMonitoringEnabledView(
    context: Context,
    private val onClick: () -> Unit,
) : ServiceStatusDropdown(context) {
    override fun getText(): Int {
        return R.string.social_media_monitoring_enabled_description
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun getButtonLeft(): ServiceStatusDropdownButton? {
        return null
    }

    override fun getButtonRight(): ServiceStatusDropdownButton? {
        return ServiceStatusDropdownButton(
            text = R.string.edit_keywords,
            icon = R.drawable.pencil,
            onClick = { onClick() },
            isHighlighted = true,
            isLoading = false,
        )
    }
}
