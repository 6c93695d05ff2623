/*
 * Supplies only the service-enabled description string, returning null for both buttons and for
 * the custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class PreventUninstallServiceEnabledView(context: Context): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.accessibility_service_enabled_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getCustomView(): View? {
		return null
	}
}
