/*
 * Abstract panel that inflates a description text, a hidden custom-view container and four
 * buttons: a plain and a highlighted version for each of the left and right sides. Subclasses
 * supply the content through the four abstract getters. The init block calls those getters while
 * this superclass constructor runs, before any subclass property is initialized. Overrides must
 * therefore not read subclass fields directly, and may only use them inside lambdas that run
 * later.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.talrivio.R

abstract class ServiceStatusDropdown(
    private val context: Context
) : LinearLayout(context) {

    private val text: TextView
    private val customView: LinearLayout
    protected val buttonLeft: MaterialButton
    protected val buttonRight: MaterialButton
    protected val buttonLeftHighlighted: MaterialButton
    protected val buttonRightHighlighted: MaterialButton

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_service_status_dropdown, this, true)

        text = findViewById(R.id.text)
        customView = findViewById(R.id.custom_view)
        buttonLeft = findViewById(R.id.button_left)
        buttonRight = findViewById(R.id.button_right)
        buttonLeftHighlighted = findViewById(R.id.button_left_highlighted)
        buttonRightHighlighted = findViewById(R.id.button_right_highlighted)

        // getText() returns a string resource id, which is resolved here against the context.
        text.text = context.getText(getText())
        setUpButton(getButtonLeft(), false)
        setUpButton(getButtonRight(), true)

        // Add custom view if one is defined
        getCustomView()?.apply {
            // Inside apply, this is the subclass's custom view, not the dropdown, so the view is
            // added to the container.
            customView.addView(this)
            customView.visibility = View.VISIBLE
        }
    }

    abstract fun getText(): Int

    abstract fun getCustomView(): View?

    abstract fun getButtonLeft(): ServiceStatusDropdownButton?

    abstract fun getButtonRight(): ServiceStatusDropdownButton?

    private fun setUpButton(button: ServiceStatusDropdownButton?, isRight: Boolean) {
        if (button == null) {
            return;
        }

        // Only one slot per side is ever filled. For example, a right button with isHighlighted
        // true goes to buttonRightHighlighted, and buttonRight is left untouched.
        val target = if (isRight) {
            if (button.isHighlighted) buttonRightHighlighted else buttonRight
        } else {
            if (button.isHighlighted) buttonLeftHighlighted else buttonLeft
        }

        target.text = context.getText(button.text)

        button.onClick?.let {
            target.setOnClickListener(it)
        }

        // While loading, an extra-small indeterminate circular spinner is used as the icon, and
        // the button's icon resource is ignored.
        if (button.isLoading) {
            val progressDrawable: IndeterminateDrawable<CircularProgressIndicatorSpec> =
                IndeterminateDrawable.createCircularDrawable(
                    context,
                    CircularProgressIndicatorSpec(
                        context,
                        null,
                        0,
                        R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall,
                    ),
                )
            target.icon = progressDrawable
        } else {
            target.icon = context.getDrawable(button.icon)
        }

        // The slot is shown only after its text, listener and icon are set. A null button leaves
        // both slots on that side as the layout defined them.
        target.visibility = View.VISIBLE
    }
}
