package app.main.ui

import android.content.Context
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread

class PinRequiredHandler(val fragment: MainFragment) : (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        val ctx: Context? = fragment.context
        // Nothing runs while the fragment is detached.
        if (ctx != null) {
            val vm = fragment.getMainFragmentViewModel()
            vm.runBackgroundTask(AccessibilityEnabledTask(vm, controller))
            // The background task is queued first, then the PIN screen opens, then the activity
            // restart is posted to the main thread.
            EnterPinActivity.grantSettingsAccess(ctx, controller, 10000L, false)
            MainThread.runOnMain(RestartMainActivityAction(fragment))
        }
    }
}
