/*
 * Supplies the need-service description and a right-side enable button with a cog icon that
 * invokes onClick; it returns no left button and no custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class PreventUninstallServiceNeedServiceView(context: Context, private val onClick: () -> Unit): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.accessibility_service_need_service_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}

	override fun getButtonRight(): ServiceStatusDropdownButton {
		return ServiceStatusDropdownButton(
			R.string.enable,
			R.drawable.cog,
			{ onClick() },
			true,
			false
		)
	}

	override fun getCustomView(): View? {
		return null
	}
}
