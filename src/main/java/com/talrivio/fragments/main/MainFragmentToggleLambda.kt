/*
 * Forwards each Boolean state change to the fragment's controller request queue, wrapped together
 * with the fragment in an UpdateVpnStateHandler.
 */
package com.talrivio.fragments.main

import app.guard.ServiceControllerViewModel
import app.main.ui.UpdateVpnStateHandler

/**
 * [MainFragment]'s VPN state observer: queues an [UpdateVpnStateHandler].
 */
class MainFragmentToggleLambda(private val mainFragment: MainFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        val viewModel: ServiceControllerViewModel = mainFragment.getControllerViewModel()
        // A new handler is built on every call and keeps the flag value it was given, so each
        // change is queued on its own.
        val handler = UpdateVpnStateHandler(mainFragment, enabled)
        viewModel.requests.enqueue(handler)
    }
}
