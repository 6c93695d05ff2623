/*
 * Supplies the nudity-detection-off description and a right-side start button with a play icon
 * that invokes onClick; it returns no left button and no custom view.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class NudityDetectionOffView(context: Context, private val onClick: () -> Unit): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.nudity_detection_off_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton? {
		return ServiceStatusDropdownButton(
			R.string.start_nudity_detection,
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
