package com.talrivio.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import blocklistener.Listener
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the block listener (offline timers and deadlines, the blocking model) while it runs; the
 * controller reaches the listener through the running instance.
 */
class ConfigurationListenerService : Service() {
    @JvmField
    val blockListener = AtomicReference<Listener?>()

    override fun onCreate() {
        super.onCreate()
        instance.set(this)
    }

    override fun onDestroy() {
        instance.compareAndSet(this, null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object InstanceAccessor {
        @JvmField
        val instance = AtomicReference<ConfigurationListenerService?>()

        @JvmStatic
        fun getInstance(): ConfigurationListenerService? = instance.get()
    }
}
