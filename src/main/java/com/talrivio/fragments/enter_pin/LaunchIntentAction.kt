package com.talrivio.fragments.enter_pin

import servicecontrol.ServiceController

internal class LaunchIntentAction(private val fragment: EnterPinFragment) : (ServiceController) -> Unit {

    override fun invoke(controller: ServiceController) {
        val binder = fragment.tools
        val context = binder.context
        val intent = binder.intentFor(controller).putExtra("7", true)
        context.startActivity(intent)
    }
}
