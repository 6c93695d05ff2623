package com.talrivio.fragments.enter_pin

import listeners.RuleSet

internal class PinStateUpdater(private val fragment: EnterPinFragment) : (Boolean) -> Unit {

    override fun invoke(isActive: Boolean) {
        fragment.viewModel.requests.enqueue(RuleSet(fragment, false, isActive))
    }
}
