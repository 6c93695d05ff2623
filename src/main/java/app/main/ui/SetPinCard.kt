package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class SetPinCard(
    context: Context,
    val pinListener: OpenRegistrationSetupPinAction
) : ServiceStatusView(context) {
    override fun getText(): Int? = null
    override fun getCustomView(): View? = null
    override fun getButtonLeft(): StatusButtonConfig? = null

    /**
     * The only button is on the right and has hasError set; the text, the custom view and the left
     * button are all null.
     */
    override fun getButtonRight(): StatusButtonConfig? = StatusButtonConfig(
        context,
        R.string.set_pin,
        R.drawable.keyboard,
        PrimaryClickListener(this, 0),
        hasError = true,
        isAccentColoured = false,
        shortLoading = true
    )
}
