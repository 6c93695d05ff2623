package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talrivio.workers.LocationWorker

class LocationWakeReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without a context the call below cannot run, so the broadcast is dropped.
        context ?: return

        // The same fixed name and LocationWorker class are passed on every wake.
        // A wake while the worker still waits for a fix keeps the waiting one.
        WorkManager
            .getInstance(context)
            .enqueueUniqueWork(
                "com.talrivio.location_worker",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(LocationWorker::class.java)
                .build()
            )
    }
}
