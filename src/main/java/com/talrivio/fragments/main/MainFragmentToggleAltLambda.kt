/*
 * Forwards each Boolean state change to the fragment's controller request queue, wrapped together
 * with the fragment in a ServiceStateLambda.
 */
package com.talrivio.fragments.main

import app.guard.ServiceControllerViewModel
import app.main.ui.ServiceStateLambda

/**
 * [MainFragment]'s device-admin state observer: queues a [ServiceStateLambda].
 */
class MainFragmentToggleAltLambda(private val mainFragment: MainFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        val viewModel: ServiceControllerViewModel = mainFragment.getControllerViewModel()
        // A new action is built on every call and keeps the flag value it was given, so each
        // change is queued on its own.
        val action = ServiceStateLambda(mainFragment, enabled)
        viewModel.requests.enqueue(action)
    }
}
