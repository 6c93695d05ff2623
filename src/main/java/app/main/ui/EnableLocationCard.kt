package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class EnableLocationCard(
    context: Context,
    val enableListener: RefreshMainLambda,
) : ServiceStatusView(context) {
    override fun getText(): Int? = null
    override fun getCustomView(): View? = null
    override fun getButtonLeft(): StatusButtonConfig? = null
    /**
     * Same layout as EnableCard, but with the cog icon and EnableServicesClickListener code 0.
     */
    override fun getButtonRight(): StatusButtonConfig? = StatusButtonConfig(
        context,
        R.string.enable,
        R.drawable.cog,
        EnableServicesClickListener(this, 0),
        hasError = true,
        isAccentColoured = false,
        shortLoading = true
    )
}
