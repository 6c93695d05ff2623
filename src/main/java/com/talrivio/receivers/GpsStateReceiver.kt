/*
 * Publishes the GpsState named by the string extra "1" through shared LiveData; observableGpsState
 * is that same object.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.lockscreen.GpsState

class GpsStateReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.getStringExtra("1")?.let {
            // valueOf throws on unknown names; runCatching drops those, keeping the last state.
            runCatching { gpsState.value = GpsState.valueOf(it) }
        }
    }

    companion object {
        val gpsState = MutableLiveData<GpsState>()
        val observableGpsState: MutableLiveData<GpsState> = gpsState
    }
}
