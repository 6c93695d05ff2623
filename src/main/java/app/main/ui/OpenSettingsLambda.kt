/*
 * Opens the system Settings screen for a ServiceController. When an activity can handle the
 * intent, it hands a private-DNS toast to the main thread, grants settings access, then starts
 * Settings.
 */
package app.main.ui

import android.content.Intent
import android.provider.Settings

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread

class OpenSettingsLambda(private val fragment: MainFragment) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        fragment.context?.let {
            val settingsIntent = Intent(Settings.ACTION_SETTINGS)
            // If no activity resolves the intent, nothing is shown at all.
            if (settingsIntent.resolveActivity(it.packageManager) != null) {
                try {
                    MainThread.runOnMain(
                        PrivateDnsToastLambda(fragment)
                    )
                    EnterPinActivity.grantSettingsAccess(it, serviceController)
                    it.startActivity(settingsIntent)
                } catch (e: Exception) {
                    MainThread.runOnMain(
                        PrivateDnsFailureDialogLambda(it)
                    )
                }
            }
        }
    }
}
