/*
 * Status panel with a stop button on the left, a settings cog on the right, and no text or custom
 * view. Its two callbacks are public vals, so code holding the panel, such as the two listeners,
 * can reach them.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

/**
 * Left stop button uses SnackbarClickListener case 0 and right settings button MainActionClickListener
 * case 1; both receive this panel as target.
 */
@SuppressLint("ViewConstructor")
class NudityDetectionStopPanel(
    context: Context,
    val detection: OverlayPermissionCallback,
    val settingsAction: NotificationCallback
) : ServiceStatusView(context) {
    override val text: Int? get() = null

    override val customView: View? get() = null

    /**
     * Both button configs are getters, so each read creates a fresh config and listener that hold
     * this panel.
     */
    override val buttonLeft: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.stop_nudity_detection,
        R.drawable.stop,
        SnackbarClickListener(0, this),
        false,
        false,
        true
    )

    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.settings,
        R.drawable.cog,
        MainActionClickListener(1, this),
        false,
        false,
        false
    )
}
