/*
 * Supplies the content shown when app blocking needs a PIN: a description and a right-hand button
 * labelled by R.string.set_pin with a keyboard icon, which runs the caller's onClick; there is no
 * left button or custom view.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceNeedPinView(
    context: Context,
    private val onClick: () -> Unit) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? = null

    override fun getButtonRightDescription(): ServiceStatusDropdownButton {
        return ServiceStatusDropdownButton(
            R.string.set_pin,
            R.drawable.keyboard,
            { onClick() },
            true,
            false
        )
    }

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.app_blocking_service_need_pin_description
}
