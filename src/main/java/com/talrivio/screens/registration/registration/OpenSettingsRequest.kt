package com.talrivio.screens.registration.registration

import android.content.Intent
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread
import servicecontrol.ServiceController

/** Lets the user into the system settings for a while, without the PIN, and opens them. */
class OpenSettingsRequest(private val activity: RegisterActivity, private val intent: Intent) :
        (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        MainThread.runOnMain {
            EnterPinActivity.grantSettingsAccess(activity, controller, 30_000L)
            activity.startActivity(intent)
        }
    }
}
