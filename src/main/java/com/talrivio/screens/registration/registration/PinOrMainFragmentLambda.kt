/*
 * A service-controller callback whose meaning depends on kind. Kind 0 reads first as a PIN, stores
 * it under PIN_VALUE if it is non-empty, and finishes the RegisterActivity in second. Other kinds
 * run a GPS tracking update on the MainFragment's view model, using the GpsState in second.
 */
package com.talrivio.screens.registration.registration

import app.lockscreen.GpsState
import app.main.ui.UpdateGpsTrackingStateCoroutine
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class PinOrMainFragmentLambda(
    private val first: Any,
    private val kind: Int,
    private val second: Any,
) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        when (kind) {
        0 -> {
            val pin = first as String
            if (pin.length > 0) {
                controller.setString("PIN_VALUE", pin)
            }
            (second as RegisterActivity).finish()
        }
        else -> {
            val mf = first as MainFragment
            val viewModel = mf.getMainFragmentViewModel()
            viewModel.runBackgroundTask(UpdateGpsTrackingStateCoroutine(viewModel, controller, second as GpsState))
        }
        }
    }
}
