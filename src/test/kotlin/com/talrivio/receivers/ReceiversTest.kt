package com.talrivio.receivers

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import app.lockscreen.GpsState
import com.talrivio.host.Host
import com.talrivio.services.EnsureSetupService
import com.talrivio.services.VPNService
import com.talrivio.util.ServiceController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Each broadcast a receiver takes, sent to the app, changes the state it relays. */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private fun send(intent: Intent) {
        Host.app.sendBroadcast(intent)
        Host.idle()
    }

    @Test
    fun listenerRelaysCallTheirListener() {
        val heard = ArrayList<String>()
        AccessibilityStateReceiver.listener = { heard.add("accessibility") }
        ChatGuardStateReceiver.listener = { heard.add("chat guard") }
        TimersSyncedReceiver.listener = { heard.add("timers") }
        send(Intent(Host.app, AccessibilityStateReceiver::class.java))
        send(Intent(Host.app, ChatGuardStateReceiver::class.java))
        send(Intent(Host.app, TimersSyncedReceiver::class.java))
        assertEquals(listOf("accessibility", "chat guard", "timers"), heard)
    }

    @Test
    fun gpsStateIsRelayedByNameAndUnknownNamesAreIgnored() {
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "RUNNING_COARSE"))
        assertEquals(GpsState.RUNNING_COARSE, GpsStateReceiver.gpsState.value)
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "SOMETHING_ELSE"))
        assertEquals(GpsState.RUNNING_COARSE, GpsStateReceiver.gpsState.value)
    }

    @Test
    fun knoxLicenceResultReachesRegistration() {
        val knox = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS"
        send(Intent(knox).setPackage(Host.app.packageName)
            .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 0))
        assertEquals(true, RegistrationKnoxLicenseReceiver.licenseResult.value)
        assertEquals(true, KnoxLicenseReceiver.knoxLicenseState.value)

        // an error code of the other action's set reports failure
        send(Intent("com.samsung.android.knox.intent.action.LICENSE_STATUS").setPackage(Host.app.packageName)
            .putExtra("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", 206))
        assertEquals(false, RegistrationKnoxLicenseReceiver.licenseResult.value)
        assertEquals(false, KnoxLicenseReceiver.knoxLicenseState.value)
    }

    @Test
    fun deviceAdminEnabledAndDisabled() {
        send(Intent("android.app.action.DEVICE_ADMIN_ENABLED").setClass(Host.app, AdminReceiver::class.java))
        assertEquals(true, AdminReceiver.stateLiveData.value)
        send(Intent("android.app.action.DEVICE_ADMIN_DISABLED").setClass(Host.app, AdminReceiver::class.java))
        assertEquals(false, AdminReceiver.stateLiveData.value)
    }

    @Test
    fun withNoScreenActiveTheSetupServiceStartsTheVpnAgain() {
        ServiceController(Host.app).setFlag("SETTING_START_BOOT", true)
        val dashboard = Host.start()
        assertNotNull(EnsureSetupService.instance.get())
        assertNull(VPNService.getInstance())

        dashboard.pause()
        val deadline = System.currentTimeMillis() + 20_000
        while (VPNService.getInstance() == null && System.currentTimeMillis() < deadline) { Host.idle(); Thread.sleep(10) }
        assertNotNull(VPNService.getInstance())
        VPNService.getInstance()!!.stopVpn()
        Host.idle()
    }

    @Test
    fun screenReceiverFollowsScreenOnAndOff() {
        val receiver = ScreenReceiver()
        Host.app.registerReceiver(receiver, android.content.IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
            addAction(Intent.ACTION_SCREEN_ON)
        })
        assertTrue(receiver.screenOn.value!!)
        send(Intent(Intent.ACTION_SCREEN_OFF))
        assertFalse(receiver.screenOn.value!!)
        send(Intent(Intent.ACTION_SCREEN_ON))
        assertTrue(receiver.screenOn.value!!)
    }

    @Test
    fun anAddedPackageReachesTheDevicesAppListAtTheStandIn() {
        val account = Host.server.createAccount("parent@example.org")
        val deviceId = Host.pair(account)["deviceID"].asString
        shadowOf(Host.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; nonLocalizedLabel = "Game" }
        })
        // Robolectric does not hand this implicit broadcast to the manifest's receiver: it is addressed to it.
        send(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")).setClass(Host.app, PackageReceiver::class.java))

        // The parent's rules for the device list it by its label.
        fun rules() = (URL("${Host.server.baseUrl}/v2/categories/rules?deviceID=$deviceId").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $account") }.inputStream.reader().readText()
        repeat(1000) { if (rules().contains("\"name\":\"Game\"")) return; Thread.sleep(10) }
        assertTrue(rules(), rules().contains("\"name\":\"Game\""))
    }
}
