/*
 * Posts the boolean extra "1" of each broadcast to shared LiveData, treating a null intent or a
 * missing extra as false; observableVpnState is that same object.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData

class VpnStateReceiver: BroadcastReceiver() {
    companion object {
        val vpnState = MutableLiveData<Boolean>()
        val observableVpnState: MutableLiveData<Boolean> = vpnState
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val state = intent?.getBooleanExtra("1", false) ?: false
        vpnState.postValue(state)
    }
}
