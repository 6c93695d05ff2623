package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.work.future.m_2
import com.talrivio.workers.LocationWorker
import i2.k_2

class LocationWakeReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without a context the call below cannot run, so the broadcast is dropped.
        context ?: return

        // The same fixed name and LocationWorker class are passed on every wake.
        k_2
            .c(context)
            .a(
                "com.talrivio.location_worker",
                m_2.a_2(LocationWorker::class.java)
                .a()
            )
    }
}
