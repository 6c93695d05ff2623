/*
 * Supplies the nudity-detection-on description, a left-side stop button that invokes onClick, no
 * right button, and as custom view a new NudityDetectionIncognitoCard built on each call to
 * getCustomView.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.View
import com.talrivio.R

class NudityDetectionOnView(context: Context, private val onClick: () -> Unit): ServiceStatusDropdown(context) {
	override fun getText(): Int {
		return R.string.nudity_detection_on_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton {
		return ServiceStatusDropdownButton(
			R.string.stop_nudity_detection,
			R.drawable.stop,
			{ onClick() },
			false,
			false
		)
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getCustomView(): View {
		val context = context
		return NudityDetectionIncognitoCard(context)
	}

}
