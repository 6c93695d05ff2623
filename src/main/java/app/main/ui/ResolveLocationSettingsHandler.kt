/*
 * Controller request that works only while the fragment has a context and an activity. It grants
 * settings access through EnterPinActivity, then starts the location-settings resolution for
 * result.
 */
package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.internal.Preconditions

class ResolveLocationSettingsHandler(private val mainFragment: MainFragment, private val result: ResolvableApiException) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        val context = mainFragment.getContext() ?: return
        val componentActivity = mainFragment.getActivity() ?: return
        EnterPinActivity.grantSettingsAccess(
            context,
            controller,
            15000L,
            false,
        )
        // Settings access is granted before this check, so it stays granted even when no
        // resolution exists; the result comes back with request code 5555.
        val pendingIntent = result.status.resolution ?: return
        Preconditions.checkNotNull(pendingIntent)
        componentActivity.startIntentSenderForResult(pendingIntent.intentSender, 5555, null, 0, 0, 0)
    }
}
