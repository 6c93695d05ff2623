/*
 * A card for one service's status. It inflates a fixed layout into itself, keeps references to the
 * header, progress bar, checkbox and content area, and offers setters for them. Callers fill the
 * header with setTitle, setSubTitle, setHeaderIcon and setDrawable, put a ServiceStatusView into
 * the content area with setContentView, and report progress with updateProgress. setContentView
 * also decides what a tap on the checkbox does by reusing the click handler of the content's
 * enabled button.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talrivio.R

@SuppressLint("ViewConstructor")
class ServiceStatusItem(context: Context, var highlighted: Boolean): LinearLayout(context) {
    var active: Boolean = false
    val card: MaterialCardView
    val headerImage: ImageView
    val topSpace: Space
    val progressBar: LinearProgressIndicator
    val headerIcon: ImageView
    val headerTitle: TextView
    val headerSubtitle: TextView
    val checkbox: ImageView
    val contentContainer: LinearLayout
    val highlightView: View

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_service_status, this, true)
        card = findViewById(R.id.root)

        val header: ConstraintLayout = findViewById(R.id.header)
        headerImage = findViewById(R.id.header_image)
        topSpace = findViewById(R.id.top_space)
        progressBar = findViewById(R.id.progress_bar)
        headerIcon = findViewById(R.id.header_icon)
        headerTitle = findViewById(R.id.header_title)
        headerSubtitle = findViewById(R.id.header_subtitle)
        checkbox = findViewById(R.id.checkbox)

        contentContainer = findViewById(R.id.content_container)
        highlightView = findViewById(R.id.highlight)
    }

    fun updateProgress(current: Int, total: Int) {
        // Complete once current reaches total: 3 of 3 shows check_circle, 2 of 3 shows
        // circle_outline.
        val icon = if (current >= total) R.drawable.check_circle else R.drawable.circle_outline
        checkbox.setImageDrawable(AppCompatResources.getDrawable(context, icon))

        // Only highlighted items get a background color; within this branch the result is
        // colorPrimaryContainer when complete and colorSurfaceVariant otherwise.
        if (highlighted) { // set background color
            val colorType = if (current >= total) R.attr.colorPrimaryContainer
                else if (highlighted) R.attr.colorSurfaceVariant
                else R.attr.colorSurface
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            // With resolveRefs true, references are followed, so typedValue.data holds the final
            // color passed to the card.
            theme.resolveAttribute(colorType, typedValue, true)

            card.setCardBackgroundColor(typedValue.data)
        }
        // Percent rounded down and animated: 2 of 3 gives floor(66.67) = 66. With total 0 the
        // double division gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        progressBar.setProgressCompat(Math.floor((current.toDouble() / total) * 100).toInt(), true)
    }

    fun setHeaderIcon(@DrawableRes res: Int, theme: Resources.Theme) {
        // Loads through this view's resources with the given theme, so theme attributes inside the
        // drawable resolve against that theme.
        headerIcon.setImageDrawable(resources.getDrawable(res, theme))
    }

    fun setContentView(content: ServiceStatusView) {
        // Clearing first keeps exactly one status view in the container, however often this is
        // called.
        contentContainer.removeAllViews()
        contentContainer.addView(content)

        val buttonRight = content.buttonRight
        val buttonLeft = content.buttonLeft
        // The right button wins if enabled, then the left if enabled, else no listener. For
        // example, GpsTrackingOffContent has a disabled left and an enabled right button, so the
        // checkbox runs its enable action.
        if (buttonRight != null && buttonRight.enabled) {
            checkbox.setOnClickListener(buttonRight.onClick)
        } else if (buttonLeft != null && buttonLeft.enabled) {
            checkbox.setOnClickListener(buttonLeft.onClick)
        } else {
            checkbox.setOnClickListener(null)
        }
    }

    /**
     * Shows the header image and hides the top spacer so the image takes that space; nothing in
     * this class restores the spacer or hides the image again.
     */
    fun setDrawable(@DrawableRes drawable: Int) {
        headerImage.apply {
            setImageDrawable(AppCompatResources.getDrawable(context, drawable))
            setVisibility(VISIBLE)
        }
        topSpace.visibility = GONE
    }

    fun setSubTitle(@StringRes sub: Int) {
        headerSubtitle.setText(sub)
    }

    fun setTitle(@StringRes title: Int) {
        headerTitle.setText(title)
    }
}
