package app.selection

import androidx.activity.OnBackPressedCallback
import com.talrivio.screens.app_selection.AppSelectionActivity

/**
 * Invoked when the back button is pressed
 */
class BackPressCallback(private val activity: AppSelectionActivity) : OnBackPressedCallback(true)
{
    /**
     * Constructed enabled, so every back press comes here while the callback is registered.
     */
    override fun handleOnBackPressed()
    {
        activity.exitSearchMode()
    }
}
