/*
 * Supplies the need-enabled description and a right-side enable button with a play icon that
 * invokes onClick; it returns no left button and no custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class PreventUninstallServiceNeedEnabledView(context: Context, private val onClick: () -> Unit) : ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.prevent_uninstall_service_need_enabled_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton {
		return ServiceStatusDropdownButton(
			R.string.enable,
			R.drawable.play,
			{ onClick() },
			true,
			false
		)
	}
	
	override fun getCustomView(): View? {
		return null
	}
}
