/*
 * Supplies the need-auth description and a right-side sign-in button with a play icon that invokes
 * signIn; it returns no left button and no custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class PreventUninstallServiceNeedAuthView(context: Context, private val signIn: () -> Unit): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.accessibility_service_need_auth_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton {
		return ServiceStatusDropdownButton(
			R.string.sign_in_button,
			R.drawable.play,
			{ signIn() },
			true,
			false
		)
	}
	
	override fun getCustomView(): View? {
		return null
	}
}
