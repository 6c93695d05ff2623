/*
 * Given a ServiceController, grants settings access through EnterPinActivity, then asks for the
 * notification-posting permission. The fragment's permission-result callback receives request code
 * 1234.
 */
package app.main.ui

import android.Manifest

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

class NotificationPermissionLambda(private val fragment: MainFragment) : (ServiceController) -> Unit {

    override fun invoke(serviceController: ServiceController) {
        // Nothing happens if the fragment is detached and has no context.
        fragment.context?.let {
            EnterPinActivity.grantSettingsAccess(
                it,
                serviceController,
                10000L,
                false
            )
            with(fragment) {
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1234
                )
            }
        }
    }

}
