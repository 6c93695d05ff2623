package app.guard

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.talrivio.services.GpsTrackingService

/**
 * Starts GpsTrackingService while GPS_TRACKING_ENABLED is set and location access is granted, and
 * stops it otherwise. The GPS settings' change hooks and the controller's startGpsTrackingIfEnabled
 * call it.
 */
object GpsTrackingController {
    @JvmStatic
    fun startIfEnabled(context: Context) {
        val enabled = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(Setting.GPS_TRACKING_ENABLED.key(), Setting.GPS_TRACKING_ENABLED.defaultValue())
        val permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        val intent = Intent(context, GpsTrackingService::class.java)
        if (enabled && permitted) {
            context.startForegroundService(intent)
        } else {
            context.stopService(intent)
        }
    }
}
