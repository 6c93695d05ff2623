/*
 * Status panel with one Enable button whose click handler, EnablePanelClickListener, receives this
 * panel and can therefore reach its public viewModel, a RegisterNavigationAction. The panel has no
 * text, custom view or left button.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R
import com.talrivio.screens.registration.registration.RegisterNavigationAction

@SuppressLint("ViewConstructor")
class RegistrationEnablePanel (context: Context, val viewModel: RegisterNavigationAction): ServiceStatusView(context) {
    override val text: Int? get() = null

    override val customView: View? get() = null

    override val buttonLeft: StatusButtonConfig? get() = null

    /**
     * Only a right button exists; EnablePanelClickListener receives this panel as its target.
     */
    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        EnablePanelClickListener(this),
        true,
        false,
        true
    )
}
