package com.talrivio.fragments.enter_pin

import listeners.UpdateStartButtonAction

internal class PinStateUpdater(private val fragment: EnterPinFragment) : (Boolean) -> Unit {

    override fun invoke(isActive: Boolean) {
        fragment.viewModel.requests.enqueue(UpdateStartButtonAction(fragment, false, isActive))
    }
}
