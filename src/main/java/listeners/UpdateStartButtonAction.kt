package listeners

import android.view.View
import com.talrivio.fragments.enter_pin.EnterPinFragment
import core.MainThread
import servicecontrol.ServiceController

/**
 * Shows the PIN screen's start-protection button while the VPN is off. On the first call the
 * state is asked of the controller; later calls bring the state VpnStateReceiver reported.
 */
class UpdateStartButtonAction(private val fragment: EnterPinFragment, private val askController: Boolean, private val isActive: Boolean) :
    (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        val running = if (askController) controller.isRunning else isActive
        MainThread.runOnMain {
            fragment.startButton?.visibility = if (running) View.GONE else View.VISIBLE
        }
    }
}
