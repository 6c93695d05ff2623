/*
 * Inflates a layout with one checkbox and mirrors its checked state into deleteDevice, which other
 * code can read.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.checkbox.MaterialCheckBox
import com.talrivio.R

class DeleteDeviceCheckboxView(context: Context) : LinearLayout(context) {

    private val checkbox: MaterialCheckBox
    var deleteDevice = true

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_delete_device_checkbox, this, true)
        checkbox = findViewById(R.id.checkbox)

        // The listener is attached before isChecked is assigned, and deleteDevice starts true, so
        // the box starts checked and the field follows every later toggle.
        checkbox.setOnCheckedChangeListener { _, isChecked -> deleteDevice = isChecked }
        checkbox.isChecked = deleteDevice
    }
}
