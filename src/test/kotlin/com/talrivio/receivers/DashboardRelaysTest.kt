package com.talrivio.receivers

import android.Manifest
import android.app.Activity
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.screens.MainActivity
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.services.ChatGuardListenerService
import com.talrivio.services.PreventUninstallService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The state relays and the device admin, sent to the running app, change the dashboard's cards. */
@RunWith(RobolectricTestRunner::class)
class DashboardRelaysTest {
    private lateinit var activity: Activity
    private var service: PreventUninstallService? = null

    /** The system unbinds the service at the end: later tests start without it. */
    @After
    fun unbind() {
        service?.onDestroy()
    }

    private fun until(what: String, condition: () -> Boolean) =
        Host.until({ "$what; screen: ${Host.visibleTexts(activity.window.decorView)}" }, condition)

    /** The device paired from the dashboard, with notifications allowed. */
    private fun signedIn() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.pair()
    }

    /** GPS tracking turned on as the user does: Enable on its card, then OK to the warning that Play services are missing. */
    private fun enableGps() {
        until("GPS card") { Host.find(card(3), "Enable") != null }
        Host.click(card(3), "Enable")
        until("warning") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Without location access yet, the card asks for it.
        until("GPS enabled") { shows(3, R.string.gps_tracking_need_permission) }
    }

    private fun start(intent: Intent? = null) {
        activity = (if (intent == null) Host.start() else Host.launch(intent)).get()
        until("cards") { Host.visibleTexts(activity.window.decorView).contains(activity.getString(R.string.prevent_uninstall_title)) }
    }

    /** The card at index: 0 web protection, 1 uninstall prevention (install protection); 2 social media, 3 GPS. */
    private fun card(index: Int): View = if (index < 2) {
        activity.findViewById<ViewGroup>(R.id.service_status_install_protection).getChildAt(index)
    } else {
        activity.findViewById<ViewGroup>(R.id.service_status_optional).getChildAt(index - 2)
    }

    private fun shows(index: Int, text: Int) = Host.visibleTexts(card(index)).contains(activity.getString(text))

    private fun tap(index: Int, text: Int) {
        Host.click(card(index), activity.getString(text))
    }

    private fun send(intent: Intent) {
        Host.app.sendBroadcast(intent)
        Host.idle()
    }

    /** The next activity the app started, past the PIN prompts the dashboard asks for. */
    private fun nextStarted(): Intent {
        var found: Intent? = null
        until("an activity started") {
            while (found == null) {
                val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(Host.app).nextStartedActivity ?: break
                if (intent.component?.className != EnterPinActivity::class.java.name) found = intent
            }
            found != null
        }
        return found!!
    }

    @Test
    fun theVpnRelayTurnsWebProtectionOnAndOff() {
        start()
        send(Intent(Host.app, VpnStateReceiver::class.java).putExtra("1", true))
        until("web protection on") { shows(0, R.string.web_protection_on_title) }
        send(Intent(Host.app, VpnStateReceiver::class.java).putExtra("1", false))
        until("web protection off") { shows(0, R.string.web_protection_off_title) }
    }

    @Test
    fun theGpsRelayShowsHowTheDeviceIsTracked() {
        signedIn()
        start()
        enableGps()
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "RUNNING_COARSE"))
        until("coarse") { shows(3, R.string.gps_tracking_coarse) }
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "RUNNING_FULL"))
        until("fine") { shows(3, R.string.gps_tracking_fine) }
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "STOPPED"))
        until("off") { shows(3, R.string.gps_tracking_off) }
    }

    @Test
    fun theLocationSettingsResultRefreshesTheGpsCard() {
        signedIn()
        start()
        enableGps()
        // The tracking reports itself stopped; its update goes through the controller's thread.
        send(Intent(Host.app, GpsStateReceiver::class.java).putExtra("1", "STOPPED"))
        repeat(100) { Host.idle(); Thread.sleep(10) }
        assertTrue(shows(3, R.string.gps_tracking_need_permission))
        // The user allows location access in the system's settings, then agrees to the location
        // settings the dashboard asked for: the system hands MainActivity the result of request 5555.
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(activity).callOnActivityResult(5555, Activity.RESULT_OK, null)
        until("off") { shows(3, R.string.gps_tracking_off) }
    }

    @Test
    fun enablingDeviceAdminAndTheAccessibilityServiceFromTheStepsTurnsUninstallPreventionOn() {
        signedIn()
        Host.enableUninstallPrevention()
        Host.setPin("1234")
        start()
        until("admin step") { shows(1, R.string.enable_device_admin) }

        // The step asks the system to add the admin; the user agrees and the system enables it.
        tap(1, R.string.enable_device_admin)
        val admin = ComponentName(Host.app, AdminReceiver::class.java)
        val ask = nextStarted()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.action)
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        shadowOf(Host.app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        send(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))
        until("accessibility step") { shows(1, R.string.enable) }

        // The next step opens the accessibility settings; the user turns the service on and the system connects it.
        tap(1, R.string.enable)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().action)
        Settings.Secure.putString(Host.app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(Host.app, PreventUninstallService::class.java).flattenToString())
        service = Robolectric.buildService(PreventUninstallService::class.java).create().get()
        PreventUninstallService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        Host.idle()
        until("prevention on") { shows(1, R.string.disable) }

        // The dashboard opens again, without the PIN, and shows it on from the system's state.
        val again = nextStarted()
        assertEquals(MainActivity::class.java.name, again.component?.className)
        start(again)
        until("prevention on after the restart") { shows(1, R.string.disable) }
    }

    @Test
    fun theChatGuardRelayReopensTheDashboardWithMonitoringOn() {
        signedIn()
        start()
        until("notification access step") { shows(2, R.string.enable) }
        tap(2, R.string.enable)
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().action)

        // The user grants notification access; the system connects the listener, which relays it.
        Settings.Secure.putString(Host.app.contentResolver, "enabled_notification_listeners",
            ComponentName(Host.app, ChatGuardListenerService::class.java).flattenToString())
        val listener = Robolectric.buildService(ChatGuardListenerService::class.java).create().get()
        listener.onListenerConnected()
        Host.idle()
        val again = nextStarted()
        assertEquals(MainActivity::class.java.name, again.component?.className)
        start(again)
        until("monitoring on") { shows(2, R.string.settings) }
    }
}
