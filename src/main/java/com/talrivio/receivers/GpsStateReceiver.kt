package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.r_2
import app.lockscreen.GpsState

class GpsStateReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.getStringExtra("1")?.let {
            // An unknown name makes valueOf throw. runCatching swallows it, so that broadcast is
            // ignored.
            runCatching { gpsState.j(GpsState.valueOf(it)) }
        }
    }

    companion object {
        val gpsState = r_2<GpsState>()
        /**
         * Same object as gpsState under a second name.
         */
        val observableGpsState: r_2<GpsState> = gpsState
    }
}
