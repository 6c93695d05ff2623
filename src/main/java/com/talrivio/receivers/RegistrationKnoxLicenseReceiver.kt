/*
 * Posts the boolean extra "1" from KnoxLicenseReceiver's result broadcast to shared LiveData;
 * licenseResult is that same object.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData

class RegistrationKnoxLicenseReceiver: BroadcastReceiver() {

    companion object {
        val resultState = MutableLiveData<Boolean>()
        val licenseResult: MutableLiveData<Boolean> = resultState
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // An absent extra posts false; only a null intent posts nothing.
        intent?.getBooleanExtra("1", false)?.also {
            resultState.postValue(it)
        }
    }
}
