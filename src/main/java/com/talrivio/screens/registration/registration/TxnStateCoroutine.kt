/*
 * Applies an updater to the view model's last state under its mutex, so concurrent updates run one
 * after another, then publishes the result.
 */
package com.talrivio.screens.registration.registration

import kotlinx.coroutines.sync.withLock

internal suspend fun txnStateCoroutine(
    viewModel: RegisterViewModel,
    updater: (RegisterState) -> RegisterState,
) {
    viewModel.mutex.withLock {
        val last = viewModel.lastData
        val new = updater(last)
        viewModel.lastData = new
        viewModel.stateLiveData.value = new
    }
}
