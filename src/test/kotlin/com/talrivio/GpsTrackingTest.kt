package com.talrivio

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.main.ui.ServiceStatusItem
import com.talrivio.host.Host
import com.talrivio.host.Host.until as waitUntil
import com.talrivio.host.Host.find
import com.talrivio.persistence.AppDatabase
import com.talrivio.services.GpsTrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GpsTrackingTest {
    private val app get() = Host.app

    /** Taps the button with this text on the dashboard's GPS tracking card, once the card shows it. */
    private fun tapOnGpsCard(activity: Activity, text: String) {
        var button: View? = null
        waitUntil {
            var card = find(activity.window.decorView, "GPS tracking")
            while (card != null && card !is ServiceStatusItem) card = card.parent as? View
            button = card?.let { find(it, text) }
            button != null
        }
        while (!button!!.hasOnClickListeners()) button = button!!.parent as View
        button!!.performClick()
        Host.idle()
    }

    @Test
    fun enablingOnTheDashboardStartsTrackingTheWorkerStoresAFixAndDisablingStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // A device paired from the dashboard: the dashboard offers GPS tracking.
        Host.pair()
        val activity = Host.start().get()

        tapOnGpsCard(activity, "Enable")
        // The device has no Play services: the dashboard warns, and the user confirms.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { GpsTrackingService.instance.get() != null }

        // The service's wake alarm reaches LocationWakeReceiver, which enqueues the worker.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.peekNextScheduledAlarm()!!.operation!!.send()

        val fix = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 48.2; longitude = 16.37; accuracy = 25f; time = 1_700_000_000_000L
        }
        val db = AppDatabase.getInstance(app).openHelper.readableDatabase
        var stored: Pair<Double, Double>? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (stored == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            // Only coarse access is granted, so the worker's request goes to the network provider.
            if (shadowOf(locationManager).getLocationUpdateListeners().isNotEmpty()) {
                shadowOf(locationManager).simulateLocation(fix)
            }
            db.query("SELECT lat, lon FROM locations").use { if (it.moveToFirst()) stored = it.getDouble(0) to it.getDouble(1) }
            Thread.sleep(50)
        }
        assertEquals(48.2 to 16.37, stored)

        tapOnGpsCard(activity, "Disable")
        waitUntil { GpsTrackingService.instance.get() == null }
    }

    @Test
    fun withoutLocationAccessTrackingDoesNotStart() {
        Host.pair()
        val activity = Host.start().get()
        tapOnGpsCard(activity, "Enable")
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { find(activity.window.decorView, "Allow location access for GPS tracking.") != null }
        assertNull(GpsTrackingService.instance.get())
    }
}
