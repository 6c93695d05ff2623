/*
 * Builds a LinearLayout from view_accept_accessibility_service and exposes its accept checkbox.
 * The inflate in init must run before the checkbox property, since initializers run in declaration
 * order.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.checkbox.MaterialCheckBox
import com.talrivio.R

class AcceptAccessibilityService(context: Context): LinearLayout(context) {
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_accept_accessibility_service, this, true)
    }

    val checkbox: MaterialCheckBox = findViewById(R.id.accept)
}
