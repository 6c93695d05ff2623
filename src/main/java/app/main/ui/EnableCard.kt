package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.google.android.material.datepicker.r_2
import com.talrivio.R

@SuppressLint("ViewConstructor")
class EnableCard(
    context: Context,
    val enableListener: LocationPermissionAction
) : ServiceStatusView(context) {
    override fun getText(): Int? = null
    override fun getCustomView(): View? = null
    override fun getButtonLeft(): StatusButtonConfig? = null
    /**
     * The only button is on the right and has hasError set; r_2 receives code 2 and this card.
     */
    override fun getButtonRight(): StatusButtonConfig? = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.play,
        r_2(2, this),
        hasError = true,
        isAccentColoured = false,
        shortLoading = true
    )
}
