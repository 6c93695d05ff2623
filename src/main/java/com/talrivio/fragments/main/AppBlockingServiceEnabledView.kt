/*
 * Supplies the enabled-state content for a ServiceStatusDropdown: no custom view and no buttons on
 * either side, only the app-blocking enabled description string resource returned through text.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceEnabledView(context: Context) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? = null

    override fun getButtonRightDescription(): ServiceStatusDropdownButton? = null

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.app_blocking_enabled_main_description
}
