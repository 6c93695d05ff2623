package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R
import com.talrivio.screens.registration.registration.RegistrationClickListener

/**
 * ViewConstructor is suppressed because this view lacks the (Context, AttributeSet) constructor,
 * so it is built from code, not XML.
 */
@SuppressLint("ViewConstructor")
class ProtectionEnablePanel (context: Context, val settings: MainFragmentUpdateAction): ServiceStatusView(context) {
    override fun getText(): Int? = null

    override fun getCustomView(): View? = null

    override fun getButtonLeft(): StatusButtonConfig? = null

    /**
     * Only a right button exists; RegistrationClickListener gets this panel and index 1 to choose
     * its action.
     */
    override fun getButtonRight(): StatusButtonConfig = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        RegistrationClickListener(this, 1),
        true,
        false,
        true
    )
}
