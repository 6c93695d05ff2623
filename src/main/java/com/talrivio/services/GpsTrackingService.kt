package com.talrivio.services

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.guard.PrefKey
import app.guard.Setting
import com.talrivio.R
import com.talrivio.receivers.LocationWakeReceiver
import java.lang.ref.WeakReference

/**
 * GPS tracking, run while GPS_TRACKING_ENABLED is set (app.guard.GpsTrackingController starts and
 * stops it). It wakes LocationWakeReceiver every GPS_INTERVAL minutes; the location worker then
 * asks for location updates here and stores the first fix it gets. Fine tracking (GPS) needs
 * GPS_TRACKING_FINE and the fine permission, otherwise the network provider gives coarse fixes.
 * Its state goes to GpsStateReceiver.
 */
class GpsTrackingService : Service(), LocationListener {

    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    private var updating = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = WeakReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        val interval = intervalMillis()
        val alarms = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + interval, interval, wakeIntent())
        sendState(if (isFine()) "RUNNING_FULL" else "RUNNING_COARSE")
        return START_STICKY
    }

    override fun onDestroy() {
        stopLocationUpdates()
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(wakeIntent())
        instance = WeakReference(null)
        sendState("STOPPED")
        super.onDestroy()
    }

    /** Asks the provider for updates; each fix goes to locationLiveDataHolder. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        if (updating || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) return
        val provider = if (isFine()) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        locationManager.requestLocationUpdates(provider, UPDATE_MILLIS, 0f, this, Looper.getMainLooper())
        updating = true
    }

    fun stopLocationUpdates() {
        locationManager.removeUpdates(this)
        updating = false
    }

    override fun onLocationChanged(location: Location) {
        locationLiveDataHolder.value = location
    }

    private fun isFine(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(Setting.GPS_TRACKING_FINE.key(), Setting.GPS_TRACKING_FINE.defaultValue()) &&
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /** GPS_INTERVAL is in minutes. */
    private fun intervalMillis(): Long {
        val minutes = PreferenceManager.getDefaultSharedPreferences(this)
            .getString(PrefKey.GPS_INTERVAL.key(), null)?.toLongOrNull() ?: DEFAULT_INTERVAL_MINUTES
        return minutes * 60_000L
    }

    private fun wakeIntent(): PendingIntent = PendingIntent.getBroadcast(this, 0,
        Intent(this, LocationWakeReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)

    /** The state relay: GpsStateReceiver reads the name of an app.lockscreen.GpsState under "1". */
    private fun sendState(state: String) {
        sendBroadcast(Intent().setClassName(this, "com.talrivio.receivers.GpsStateReceiver").putExtra("1", state))
    }

    private fun notification(): android.app.Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
            getString(R.string.gps_tracking_notification), NotificationManager.IMPORTANCE_LOW))
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.gps_tracking_notification))
            .setContentText(getString(R.string.gps_tracking_running))
            .setSmallIcon(R.drawable.ic_launcher)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val NOTIFICATION_ID = 4444
        private const val CHANNEL_ID = "com.talrivio.location"
        private const val DEFAULT_INTERVAL_MINUTES = 15L
        private const val UPDATE_MILLIS = 10_000L

        /** The latest location fix; the location worker observes it. */
        val locationLiveDataHolder = MutableLiveData<Location>()

        /** The running service, if any. */
        @Volatile
        var instance: WeakReference<GpsTrackingService> = WeakReference(null)
    }
}
