/*
 * Supplies the content shown when app blocking needs its service: a description and a right-hand
 * Enable button with a cog icon, which runs the caller's onClick; there is no left button or
 * custom view.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceNeedServiceView(
    context: Context,
    private val onClick: () -> Unit) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? = null

    override fun getButtonRightDescription(): ServiceStatusDropdownButton {
        return ServiceStatusDropdownButton(
            R.string.enable,
            R.drawable.cog,
            { onClick() },
            true,
            false
        )
    }

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.app_blocking_service_need_service_description
}
