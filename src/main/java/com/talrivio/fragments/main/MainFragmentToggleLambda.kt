package com.talrivio.fragments.main

import app.guard.ServiceControllerViewModel
import app.main.ui.FragmentResultHandler

/**
 * [MainFragment]'s VPN state observer: queues a [FragmentResultHandler].
 */
class MainFragmentToggleLambda(private val mainFragment: MainFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        val viewModel: ServiceControllerViewModel = mainFragment.getMainViewModel()
        val handler = FragmentResultHandler(mainFragment, enabled)
        // Only enqueues; the handler is not run within this call.
        viewModel.requests.enqueue(handler)
    }
}
