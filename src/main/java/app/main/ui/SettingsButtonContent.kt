/*
 * Status content with no message and a single enabled settings button on the right that calls the
 * supplied settings action.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class SettingsButtonContent(
    context: Context,
    val settingsAction: SettingsMenuAction
):
    ServiceStatusView(context) {
    override val text: Int?
        get() =  null


    override val customView: View?
        get() = null

    override val buttonLeft: StatusButtonConfig?
        get() = null

    /**
     * Being the only enabled button, it also becomes the click handler of ServiceStatusItem's
     * checkbox.
     */
    override val buttonRight: StatusButtonConfig?
        get() = StatusButtonConfig(context, R.string.settings, R.drawable.cog,{
            settingsAction.invoke()}, false, loading = false, enabled = true)
}
