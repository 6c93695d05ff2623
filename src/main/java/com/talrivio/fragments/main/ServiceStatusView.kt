/*
 * Expandable card whose header holds an icon, a title, a subtitle, a completion count and a
 * checkbox, above a collapsible content container. The constructor's position chooses the corner
 * rounding and top margin, so that stacked cards read as one group. Clicking the header or the
 * checkbox toggles expansion. The checkbox's checked state is driven only by setCompletion.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.talrivio.R

class ServiceStatusView(
    context: Context,
    position: ServiceStatusViewPosition,
) : LinearLayout(context) {

    private val card: MaterialCardView
    private val header: ConstraintLayout
    private val headerIcon: ImageView
    private val headerTitle: TextView
    private val headerSubTitle: TextView
    private val headerCompletionText: TextView
    private val checkbox: MaterialCheckBox
    private val contentContainer: LinearLayout

    /**
     * Tracks whether the content container is shown. It is flipped only by toggleExpanded.
     */
    private var expanded = false
    /**
     * Mirrors the completion state last set by setCompletion. The checkbox click handler uses it
     * to restore the box.
     */
    private var isChecked = false

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_service_status, this, true)

        card = findViewById(R.id.root)
        // TOP keeps the card's existing shape and sets only its bottom corners to a 4-pixel
        // rounding, and BOTTOM does the same for its top corners. MIDDLE replaces the card's shape
        // with a fresh default model.
        val shapeAppearanceModel = when (position) {
            ServiceStatusViewPosition.TOP -> {
                val builder = ShapeAppearanceModel.Builder(card.shapeAppearanceModel)
                builder.setBottomLeftCorner(CornerFamily.ROUNDED, 4f)
                builder.setBottomRightCorner(CornerFamily.ROUNDED, 4f)
                builder.build()
            }
            ServiceStatusViewPosition.MIDDLE -> {
                val builder = ShapeAppearanceModel.builder()
                // A -1 top margin moves the card up one pixel, so that it overlaps the card above
                // it. BOTTOM does the same.
                setMargins(card, 0, -1, 0, 0)
                builder.build()
            }
            ServiceStatusViewPosition.BOTTOM -> {
                val builder = ShapeAppearanceModel.Builder(card.shapeAppearanceModel)
                builder.setTopLeftCorner(CornerFamily.ROUNDED, 4f)
                builder.setTopRightCorner(CornerFamily.ROUNDED, 4f)
                setMargins(card, 0, -1, 0, 0)
                builder.build()
            }
        }
        card.shapeAppearanceModel = shapeAppearanceModel

        header = findViewById(R.id.header)
        headerIcon = findViewById(R.id.header_icon)
        headerTitle = findViewById(R.id.header_title)
        headerSubTitle = findViewById(R.id.header_subtitle)
        headerCompletionText = findViewById(R.id.header_completion_text)
        checkbox = findViewById(R.id.checkbox)
        contentContainer = findViewById(R.id.content_container)

        header.setOnClickListener {
            toggleExpanded()
        }

        checkbox.setOnClickListener {
            toggleExpanded()
            // A tap flips the checkbox by itself. Writing back the stored isChecked undoes that
            // flip, so the box shows only completion.
            checkbox.isChecked = isChecked
        }
    }

    /**
     * Does nothing if the view's layout params do not carry margins.
     */
    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is MarginLayoutParams) {
            val p = view.layoutParams as MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    fun toggleExpanded() {
        if (expanded) {
            contentContainer.visibility = View.GONE
        } else {
            contentContainer.visibility = View.VISIBLE
        }
        expanded = !expanded
    }

    fun setIcon(@DrawableRes res: Int, theme: Resources.Theme) {
        // Resolving through the given theme lets theme attributes in the drawable take effect.
        headerIcon.setImageDrawable(resources.getDrawable(res, theme))
    }

    fun setTitle(@StringRes title: Int) {
        headerTitle.setText(title)
    }

    fun setSubTitle(@StringRes subTitle: Int) {
        headerSubTitle.setText(subTitle)
    }

    /**
     * For example, (2, 3) shows "2/3" and leaves the box unchecked, while (3, 3) or (4, 3) checks
     * it. A total of 0 always counts as complete.
     */
    fun setCompletion(completed: Int, total: Int) {
        headerCompletionText.text = "$completed/$total"
        if (completed >= total) {
            checkbox.isChecked = true
            isChecked = true
        } else {
            checkbox.isChecked = false
            isChecked = false
        }
    }

    /**
     * Any earlier content is removed first, so the container holds at most one view from this
     * method.
     */
    fun setContentView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }
}
