package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R
import com.talrivio.screens.registration.registration.RegisterNavigationAction

/**
 * ViewConstructor is suppressed because this view lacks the (Context, AttributeSet) constructor
 * and cannot be inflated.
 */
@SuppressLint("ViewConstructor")
class RegistrationEnablePanel (context: Context, val viewModel: RegisterNavigationAction): ServiceStatusView(context) {
    override fun getText(): Int? = null

    override fun getCustomView(): View? = null

    override fun getButtonLeft(): StatusButtonConfig? = null

    /**
     * Only a right button exists; ClickDelegateListener4 receives this panel as its target.
     */
    override fun getButtonRight(): StatusButtonConfig = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        ClickDelegateListener4(this),
        true,
        false,
        true
    )
}
