package com.talrivio.fragments.main

import com.talrivio.screens.registration.registration.PinOrMainFragmentLambda
import ea.l_2
import fa.i_2
import app.guard.ServiceControllerViewModel
import app.lockscreen.GpsState

/**
 * Bound reference to a [MainFragment] callback taking a [GpsState]; queues a [PinOrMainFragmentLambda].
 */
class MainFragmentResultLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : i_2(arity, receiver, owner, name, signature, flags), l_2 {

    override fun h(o: Any?): Any? {
        // Throws if the argument is null or not a GpsState.
        val gpsState = o as GpsState
        val mainFragment = b as MainFragment
        val viewModel: ServiceControllerViewModel = mainFragment.getViewModel()
        // The constant 1 is passed as-is alongside the fragment and the state.
        val action = PinOrMainFragmentLambda(mainFragment, 1, gpsState)
        // Only enqueues; the action is not run within this call.
        viewModel.requests.enqueue(action)
        return r9.l_2.a
    }
}
