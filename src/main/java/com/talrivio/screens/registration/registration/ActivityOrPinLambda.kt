/*
 * Runs one of two service-controller callbacks chosen by kind. Kind 0 applies the RegisterActivity
 * owner's defaults to the controller and then finishes it. Any other kind ends the PIN check on
 * the EnterPinFragment's host, but only if that host is an EnterPinActivity.
 */
package com.talrivio.screens.registration.registration

import servicecontrol.ServiceController
import com.talrivio.fragments.enter_pin.EnterPinFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

class ActivityOrPinLambda(
    private val kind: Int,
    private val owner: Any,
) : (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        when (kind) {
        0 -> {
            // If the owner does not match the kind, this cast throws ClassCastException.
            val activity = owner as RegisterActivity
            activity.contextTools.applyDefaults(controller)
            activity.finish()
        }
        else -> {
            val fragment = owner as EnterPinFragment
            (fragment.activity as? EnterPinActivity)?.finishPinCheck(controller, fragment.skipPrompt)
        }
        }
    }
}
