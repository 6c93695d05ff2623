/*
 * Supplies the need-subscription content for a ServiceStatusDropdown: no custom view and no
 * buttons, only a description string resource, shared by name with the accessibility service text.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceNeedSubscriptionView(context: Context) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? = null

    override fun getButtonRightDescription(): ServiceStatusDropdownButton? = null

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.accessibility_service_need_subscription_description
}
