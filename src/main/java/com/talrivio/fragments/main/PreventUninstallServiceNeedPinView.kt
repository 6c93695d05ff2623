/*
 * Supplies the need-pin description and a right-side set-pin button with a keyboard icon that
 * invokes onClick; it returns no left button and no custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class PreventUninstallServiceNeedPinView(context: Context, private val onClick: () -> Unit): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.accessibility_service_need_pin_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton {
		return ServiceStatusDropdownButton(
			R.string.set_pin,
			R.drawable.keyboard,
			{ onClick() },
			true,
			false
		)
	}
	
	override fun getCustomView(): View? {
		return null
	}
}
