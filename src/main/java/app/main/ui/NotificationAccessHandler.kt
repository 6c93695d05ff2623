/*
 * Given a ServiceController, shows the overlay toast on the main thread, grants settings access,
 * installs a listener on ChatGuardStateReceiver, then opens the system notification-listener
 * settings screen.
 */
package app.main.ui

import android.content.Intent
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.receivers.ChatGuardStateReceiver
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread

class NotificationAccessHandler(
    val fragment: MainFragment
) : (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        MainThread.runOnMain(OverlayPermissionCallback(0, fragment))
        EnterPinActivity.grantSettingsAccess(
            fragment.requireContext(),
            controller
        )
        // Kind 0 makes the callback enqueue an EnterPinResultHandler when invoked.
        ChatGuardStateReceiver.listener =
            NotificationCallback(fragment, 0)
        fragment.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
    }
}
