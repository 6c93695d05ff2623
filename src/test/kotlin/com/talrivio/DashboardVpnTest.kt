package com.talrivio

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import com.google.gson.JsonObject
import com.talrivio.host.Host
import com.talrivio.services.VPNService
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.ServiceNotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The dashboard's web protection card starts and stops the VPN. */
@RunWith(RobolectricTestRunner::class)
class DashboardVpnTest {
    private lateinit var activity: Activity

    private val notifications get() =
        shadowOf(Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun waitFor(text: String) = Host.waitForText(activity, text)

    private fun click(text: String) {
        Host.click(activity.window.decorView, text)
    }

    /** The device paired from the dashboard; the dashboard showing protection off. */
    private fun signedInDashboard(): JsonObject {
        val device = Host.pair()
        activity = Host.start().get()
        waitFor("Web protection is off")
        return device
    }

    /** The VPN's state is the process's: a test that leaves it running would start the next one with it. */
    @After
    fun stopTheVpn() {
        VPNService.getInstance()?.stopVpn()
        Host.idle()
    }

    @Test
    fun startProtectionWithConsentGivenStartsTheVpnAndTheCardShowsOn() {
        ShadowVpnService.setPrepareResult(null)
        signedInDashboard()

        click("Start VPN")
        waitFor("Web protection is on")

        assertNotNull(VPNService.getInstance())
        assertNotNull(notifications.getNotification(ServiceNotificationManager.NOTIF_ID))
    }

    @Test
    fun startProtectionAsksConsentAndTheVpnUsesTheDevicesDnsToken() {
        val device = signedInDashboard()

        click("Start VPN")
        // The system's consent screen answers OK.
        val consent = (1..300).firstNotNullOfOrNull {
            Host.idle(); Thread.sleep(10); shadowOf(activity).nextStartedActivityForResult }!!
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        waitFor("Web protection is on")

        assertNotNull(notifications.getNotification(ServiceNotificationManager.NOTIF_ID))
        assertEquals(device["dnsToken"].asString, PreferencesAccessor.getDNSUUID(Host.app))
    }

    @Test
    fun stopProtectionStopsTheVpnAndTheCardShowsOff() {
        ShadowVpnService.setPrepareResult(null)
        signedInDashboard()
        click("Start VPN")
        waitFor("Web protection is on")

        click("Stop VPN")
        waitFor("Web protection is off")

        assertNull(VPNService.getInstance())
        assertNull(notifications.getNotification(ServiceNotificationManager.NOTIF_ID))
    }
}
