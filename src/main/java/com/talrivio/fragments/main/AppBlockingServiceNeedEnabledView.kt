/*
 * Supplies the content shown when the app-blocking service must be enabled: a description, a
 * right-hand Enable button that runs onClick, and an AcceptAccessibilityService view.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceNeedEnabledView(
    context: Context,
    private val onClick: () -> Unit) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? {
        // The right button starts disabled, and the checkbox listener turns it on only while the
        // box is checked, so onClick cannot fire before the box is ticked.
        buttonRightHighlighted.isEnabled = false
        return AcceptAccessibilityService(context).apply {
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                buttonRightHighlighted.isEnabled = isChecked
            }
        }
    }

    override fun getButtonRightDescription(): ServiceStatusDropdownButton {
        return ServiceStatusDropdownButton(
            R.string.enable,
            R.drawable.play,
            { onClick() },
            true,
            false
        )
    }

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.app_blocking_service_need_enabled_description
}
