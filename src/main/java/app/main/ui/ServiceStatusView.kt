/*
 * Base for status dropdowns: subclasses override the text, custom view and button getters, and the
 * initializer inflates one shared layout and fills it from them. Those getters run inside this
 * superclass initializer, before any subclass property is assigned, so they may reach subclass
 * state only from listeners called later. Each button config fills one of four fixed buttons,
 * chosen by side and by highlight.
 */
package app.main.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.talrivio.R

abstract class ServiceStatusView(context: Context) : LinearLayout(context) {

    abstract val customView: View?
    abstract val text: Int?

    abstract val buttonLeft: StatusButtonConfig?
    abstract val buttonRight: StatusButtonConfig?

    val buttonLeftView: MaterialButton
    val buttonRightView: MaterialButton
    val buttonLeftHighlighted: MaterialButton
    val buttonRightHighlighted: MaterialButton

    /**
     * The layout is attached to this view, so the findViewById calls below search this view's own
     * children.
     */
    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_service_status_dropdown, this, true)

        val textView = findViewById<TextView>(R.id.text)
        val customViewContainer = findViewById<LinearLayout>(R.id.custom_view)
        buttonLeftView = findViewById(R.id.button_left)
        buttonRightView = findViewById(R.id.button_right)
        buttonLeftHighlighted = findViewById(R.id.button_left_highlighted)
        buttonRightHighlighted = findViewById(R.id.button_right_highlighted)

        // Each abstract getter is read once here; later changes to what it would return are not
        // reflected in the view.
        val textRes = text
        if (textRes != null) {
            textView.text = context.getText(textRes)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        bindButton(buttonLeft, false)
        bindButton(buttonRight, true)

        customView?.let { view ->
            customViewContainer.addView(view)
            customViewContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A null config leaves that side's buttons untouched; otherwise exactly one of the side's two
     * buttons is filled, the highlighted one when highlighted is true.
     */
    fun bindButton(config: StatusButtonConfig?, right: Boolean) {
        config?.let { button ->
            val view = when {
                button.highlighted -> if (right) buttonRightHighlighted else buttonLeftHighlighted
                right -> buttonRightView
                else -> buttonLeftView
            }
            val statusContext = context

            view.apply {
                setText(button.text)
                setOnClickListener(button.onClick)
                // While loading, an indeterminate extra-small circular spinner replaces iconRes as
                // the icon.
                if (button.loading) {
                    icon = IndeterminateDrawable.createCircularDrawable(statusContext, CircularProgressIndicatorSpec(statusContext, null, 0, R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall))
                } else {
                    icon = AppCompatResources.getDrawable(statusContext, button.iconRes)
                }

                visibility = View.VISIBLE
            }
        }
    }
}
