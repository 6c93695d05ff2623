/*
 * Status panel with a single Enable button showing the cog icon. Tapping it calls the settings
 * function passed in. The panel has no text, custom view or left button.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class ProtectionEnablePanel (context: Context, val settings: () -> Unit): ServiceStatusView(context) {
    override val text: Int? get() = null

    override val customView: View? get() = null

    override val buttonLeft: StatusButtonConfig? get() = null

    /**
     * Only a right button exists; it runs the panel's action.
     */
    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        { settings() },
        true,
        false,
        true
    )
}
