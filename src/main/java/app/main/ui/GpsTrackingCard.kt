package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.actions.CardButtonAction
import com.talrivio.R

@SuppressLint("ViewConstructor")
class GpsTrackingCard(
    context: Context,
    val stopAction: OpenMainGpsAction,
    val settingsAction: OpenGpsSettingsAction
) : ServiceStatusView(context) {
    override fun getText(): Int? = R.string.gps_tracking_coarse

    override fun getCustomView(): View? = null
    /**
     * The left button goes through CardButtonAction with code 1 and this card, and uses short
     * loading.
     */
    override fun getButtonLeft(): StatusButtonConfig? = StatusButtonConfig(
        context,
        R.string.disable,
        R.drawable.stop,
        CardButtonAction(1, this),
        hasError = false,
        isAccentColoured = false,
        shortLoading = true
    )

    /**
     * Unlike the disable button, shortLoading is false here.
     */
    override fun getButtonRight(): StatusButtonConfig? = StatusButtonConfig(
        context,
        R.string.settings,
        R.drawable.cog,
        GpsSettingsClickListener(this),
        hasError = false,
        isAccentColoured = false,
        shortLoading = false
    )
}
