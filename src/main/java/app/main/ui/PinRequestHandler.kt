package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

class PinRequestHandler(private val mainFragment: MainFragment, private val result: n3.h_2) : (ServiceController) -> Unit {
    override fun invoke(callback: ServiceController) {
        // Does nothing if the fragment has no context or activity.
        val context = mainFragment.getContext() ?: return
        val componentActivity = mainFragment.getActivity() ?: return
        EnterPinActivity.grantSettingsAccess(
            context,
            callback,
            15000L,
            false,
        )
        // Without a pending intent only the PIN screen is started. Otherwise its result comes back
        // to the activity under request code 5555.
        val pendingIntent = result.a.c ?: return
        p3.o_2.e(pendingIntent)
        componentActivity.startIntentSenderForResult(pendingIntent.intentSender, 5555, null, 0, 0, 0)
    }
}
