package appselection

import android.view.View
import com.talrivio.screens.app_selection.AppSelectionActivity

/**
 * A click on an app row toggles the app; the toggle is queued on the activity's service requests,
 * so it runs with a ServiceController.
 */
class AppRowClickListener(private val holder: AppSelectionActivity.AppViewHolder) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        holder.activity.vpnViewModel.requests.enqueue(AppSelectionActivity.AppRowServiceHandler(holder))
    }
}
