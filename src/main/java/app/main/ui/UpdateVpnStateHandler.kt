package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class UpdateVpnStateHandler(val fragment: MainFragment, val flag: Boolean) :
    (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        val vm = fragment.getMainFragmentViewModel()
        // The VPN state update runs as a view-model background task, with flag passed through
        // unchanged.
        vm.runBackgroundTask(UpdateVpnStateCoroutine(vm, controller, flag))
    }
}
