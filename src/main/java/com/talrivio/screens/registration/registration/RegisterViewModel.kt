package com.talrivio.screens.registration.registration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Holds the registration screen's [RegisterState]. Each update runs its updater on the last state,
 * one at a time (txnStateCoroutine), and publishes the result.
 */
class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    val mutex = Mutex()
    var lastData = RegisterState()
    val stateLiveData = MutableLiveData<RegisterState>()
    val state: LiveData<RegisterState> get() = stateLiveData

    /** The updater must answer a RegisterState (RegisterStateUpdateLambda of kind 0 does). */
    fun update(updater: (RegisterState) -> Any) {
        viewModelScope.launch { txnStateCoroutine(this@RegisterViewModel) { updater(it) as RegisterState } }
    }
}
