package com.talrivio.fragments.main

import ea.l_2
import fa.i_2
import app.guard.ServiceControllerViewModel
import app.main.ui.ServiceStateLambda

/**
 * Bound reference to a [MainFragment] callback taking a Boolean; queues a [ServiceStateLambda].
 */
class MainFragmentToggleAltLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : i_2(arity, receiver, owner, name, signature, flags), l_2 {

    override fun h(o: Any?): Any? {
        // Throws if the argument is null or not a Boolean; the flag goes unchanged into the
        // action.
        val enabled = o as Boolean
        val mainFragment = b as MainFragment
        val viewModel: ServiceControllerViewModel = mainFragment.getViewModel()
        val action = ServiceStateLambda(mainFragment, enabled)
        // Enqueued rather than run, so it executes in the order of the view model's queue.
        viewModel.requests.enqueue(action)
        return r9.l_2.a
    }
}
