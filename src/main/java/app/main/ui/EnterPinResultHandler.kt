/*
 * Callback taking a ServiceController, queued as a request by NotificationCallback, that grants
 * settings access and then sends the user back into MainActivity.
 */
package app.main.ui

import android.content.Intent
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.MainActivity
import com.talrivio.screens.enter_pin.EnterPinActivity

class EnterPinResultHandler(
    val fragment: MainFragment
) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        // Both context and activity must be present; if the fragment is detached from either, the
        // callback does nothing, so nothing is granted and no activity is started.
        fragment.context?.let { context ->
            fragment.activity?.let { activity ->
                EnterPinActivity.grantSettingsAccess(
                    context,
                    controller,
                    5000L,
                    false,
                )
                // Restarts MainActivity with "com.talrivio.skip_pin" set, right after
                // grantSettingsAccess with 5000L.
                fragment.startActivity(
                    Intent(activity, MainActivity::class.java)
                        .putExtra("com.talrivio.skip_pin", true)
                        .putExtra("2", true)
                )
            }
        }
    }
}
