package com.talrivio.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.guard.GpsTrackingController
import app.guard.Setting
import com.talrivio.R
import com.talrivio.util.ContextTools
import com.talrivio.util.ServiceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps protection running while none of the app's screens is active: ActivityStateReceiver runs
 * setupAndCheckRepeatable every 15 s in ioScope, and stops the loop while a screen is active.
 */
class EnsureSetupService : Service() {
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var setupJob: Job? = null
    val pollCounter = AtomicInteger()

    override fun onCreate() {
        super.onCreate()
        instance.set(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, getString(R.string.notif_channel_setup), NotificationManager.IMPORTANCE_LOW)
        )
        startForeground(
            NOTIFICATION_ID,
            NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(getString(R.string.notif_setup_text))
                .setOngoing(true)
                .build()
        )
        return START_STICKY
    }

    /** Starts the VPN again when it is set to run and is not running, and GPS tracking if enabled. */
    fun setupAndCheckRepeatable() {
        val controller = ServiceController(this)
        val tools = ContextTools(this)
        if (controller.readBooleanPreference(Setting.SETTING_START_BOOT) && !tools.vpnRunning()) tools.startVpn()
        GpsTrackingController.startIfEnabled(this)
    }

    override fun onDestroy() {
        ioScope.cancel()
        instance.compareAndSet(this, null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL = "com.talrivio.setup"
        private const val NOTIFICATION_ID = 5555
        val instance = AtomicReference<EnsureSetupService?>()
    }
}
