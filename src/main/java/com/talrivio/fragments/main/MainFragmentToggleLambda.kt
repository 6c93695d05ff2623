package com.talrivio.fragments.main

import ea.l_2
import fa.i_2
import app.guard.ServiceControllerViewModel
import app.main.ui.FragmentResultHandler

/**
 * Bound reference to a [MainFragment] callback taking a Boolean; queues a [FragmentResultHandler].
 */
class MainFragmentToggleLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : i_2(arity, receiver, owner, name, signature, flags), l_2 {

    override fun h(o: Any?): Any? {
        // Throws if the argument is null or not a Boolean, so callers must pass the toggle value
        // itself.
        val enabled = o as Boolean
        val mainFragment = b as MainFragment
        val viewModel: ServiceControllerViewModel = mainFragment.getViewModel()
        val handler = FragmentResultHandler(mainFragment, enabled)
        // Only enqueues; the handler is not run within this call.
        viewModel.requests.enqueue(handler)
        return r9.l_2.a
    }
}
