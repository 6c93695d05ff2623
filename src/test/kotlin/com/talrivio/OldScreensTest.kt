package com.talrivio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivio.host.AndroidKeyStore
import com.talrivio.host.Host
import com.talrivio.host.ShadowPostingWebView
import com.talrivio.screens.MainActivity
import com.talrivio.screens.registration.registration.RegisterActivity
import com.talrivio.services.VPNService
import com.talrivio.utils.Constant
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The other version's screens, each started by its explicit intent. */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    private val pins get() = Host.app.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE)

    private fun Activity.type(keys: String) {
        for (key in keys) {
            val id = if (key == '.') R.id.btn_done else resources.getIdentifier("btn_$key", "id", packageName)
            findViewById<View>(id).performClick()
        }
        Host.idle()
    }

    private fun Activity.heading() = findViewById<TextView>(R.id.txt_heading).text.toString()

    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className

    /** Creates the PIN as the user does on PinActivity: entered twice (a tenth digit submits, as Done does). */
    private fun createPin(pin: String) {
        val setUp = Host.launch(Intent(Host.app, PinActivity::class.java)).get()
        repeat(2) { setUp.type(if (pin.length < 10) "$pin." else pin) }
    }

    @Test
    fun pinActivitySetsAPinEnteredTwiceThenVerifiesIt() {
        val setUp = Host.launch(Intent(Host.app, PinActivity::class.java)).get()
        assertEquals("Create a PIN", setUp.heading())
        setUp.type("1234.")
        assertEquals("Enter the PIN again", setUp.heading())
        setUp.type("1234.")
        // Done's "\n" is not kept: the PIN saved is the digits, as ChangePin and a tenth digit give it.
        assertEquals("1234", pins.getString(Constant.PIN, null))
        assertEquals(RegisterActivity::class.java.name, setUp.started())
        assertTrue(setUp.isFinishing)

        val check = Host.launch(Intent(Host.app, PinActivity::class.java)).get()
        assertEquals("Enter your PIN", check.heading())
        check.type("4321.")
        assertFalse(check.isFinishing)
        check.type("1234.")
        assertEquals(MainActivity::class.java.name, check.started())
        assertTrue(check.isFinishing)
    }

    @Test
    fun pinActivityStartsOverWhenTheSecondEntryDiffers() {
        val activity = Host.launch(Intent(Host.app, PinActivity::class.java)).get()
        activity.type("1234.")
        activity.type("5678.")
        assertEquals("Create a PIN", activity.heading())
        assertEquals(null, pins.getString(Constant.PIN, null))
        activity.type("5678.")
        activity.type("5678.")
        assertEquals("5678", pins.getString(Constant.PIN, null))
    }

    @Test
    fun changePinTakesTheOldPinThenSavesTheNewOne() {
        createPin("1234")
        // A visit left after the old PIN was taken: the next visit asks for the old PIN again.
        Host.launch(Intent(Host.app, ChangePin::class.java)).apply { get().type("1234.") }.pause().stop().destroy()
        val activity = Host.launch(Intent(Host.app, ChangePin::class.java)).get()
        assertEquals("Enter your old PIN", activity.heading())

        // Done submits only the digits typed, so it matches the PIN stored as digits.
        activity.type("1234.")
        assertEquals("Enter your new PIN", activity.heading())
        activity.type("5678.")
        assertEquals("5678", pins.getString(Constant.PIN, null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changePinRefusesAWrongOldPinAndSubmitsOnTheTenthDigit() {
        createPin("1234567890")
        val activity = Host.launch(Intent(Host.app, ChangePin::class.java)).get()

        activity.type("1234.")
        assertEquals("Enter your old PIN", activity.heading())
        activity.type("1234567890")
        assertEquals("Enter your new PIN", activity.heading())
        assertEquals("1234567890", pins.getString(Constant.PIN, null))
    }

    private fun install(packageName: String, label: String) {
        val app = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = label }
        val pm = shadowOf(Host.app.packageManager)
        pm.installPackage(PackageInfo().also { it.packageName = packageName; it.applicationInfo = app })
        val launcher = android.content.ComponentName(packageName, "$packageName.Main")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, android.content.IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun rows(activity: Activity): Map<String, CheckBox> {
        val list = activity.findViewById<RecyclerView>(R.id.appList)
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.app_title).text.toString() to it.findViewById<CheckBox>(R.id.app_bypass)
        }
    }

    @Test
    fun appsActivityListsLauncherAppsAndKeepsTheChosenOnes() {
        install("com.example.zeta", "Zeta")
        install("com.example.alpha", "alpha")
        val first = Host.launch(Intent(Host.app, AppsActivity::class.java)).get()
        // Sorted by title, case ignored; the app itself is left out.
        assertEquals(listOf("alpha", "Zeta"), rows(first).keys.toList())
        assertFalse(rows(first).getValue("Zeta").isChecked)

        rows(first).getValue("Zeta").performClick()
        @Suppress("DEPRECATION") first.onBackPressed()
        assertTrue(first.isFinishing)
        assertEquals("com.example.zeta", Host.app.getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(Constant.SHARED_PREFERENCES_KEY_DISALLOW, null))

        val again = Host.launch(Intent(Host.app, AppsActivity::class.java)).get()
        assertTrue(rows(again).getValue("Zeta").isChecked)
        assertFalse(rows(again).getValue("alpha").isChecked)
    }

    @Test
    fun dangerAheadShowsItsPageWithTheButtonOverTheImage() {
        val activity = Host.launch(Intent(Host.app, DangerAheadActivity::class.java)).get()
        val image = activity.findViewById<ImageView>(R.id.image_background)
        val button = activity.findViewById<Button>(R.id.button_get_started_with_safe_surfer)
        assertTrue(image.isShown && button.isShown)
        assertEquals("Get started", button.text.toString())
        assertTrue(image.height > 0)
        assertEquals(696 * image.height / 1000, (button.layoutParams as RelativeLayout.LayoutParams).topMargin)
    }

    private fun postedBy(activity: Activity) = (shadowOf(activity.findViewById<WebView>(R.id.webView)) as ShadowPostingWebView).lastPost

    @Test
    fun controlPanelPostsTheRegistrationDetailsToTheManagementPage() {
        // Not registered: nothing to post.
        assertNull(postedBy(Host.launch(Intent(Host.app, ControlPanelActivity::class.java)).get()))

        // An earlier version's registration left these (no screen here writes the udid or the password).
        // The password is kept encrypted under the app's key in the device's key store.
        val key = KeyGenerator.getInstance("AES").generateKey()
        AndroidKeyStore.byAlias["registration_password"] = key
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key) }
        Host.app.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(Constant.REGISTRATION_PREFERENCES_KEY_EMAIL, "parent@example.com")
            .putString(Constant.REGISTRATION_PREFERENCES_KEY_UDID, "udid-1")
            .putString(Constant.REGISTRATION_PREFERENCES_KEY_PASSWORD,
                Base64.encodeToString(cipher.iv + cipher.doFinal("p&ss=1".toByteArray()), Base64.NO_WRAP)).commit()

        val activity = Host.launch(Intent(Host.app, ControlPanelActivity::class.java)).get()
        assertEquals("https://www.webfilter.example/api/1.0/androidManageDevices.php" to
            "email=parent%40example.com&password=p%26ss%3D1&deviceID=udid-1", postedBy(activity))
    }

    @Test
    fun theVpnWatchdogRestartsTheVpnWhenItIsDown() {
        Host.app.startService(Intent(Host.app, CheckVpnService::class.java))
        Host.idle()
        // No tun interface is up on this machine. Without VPN consent the check, 5 s on, opens the app to ask for it.
        shadowOf(Host.app.mainLooper).idleFor(Duration.ofSeconds(5))
        val ask = shadowOf(Host.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, ask.component!!.className)
        assertTrue(ask.getBooleanExtra("Auto_Launch", false))
        assertFalse(Host.app.getSharedPreferences(Constant.spf_temp_service, Context.MODE_PRIVATE).getBoolean(Constant.isVPNFind, true))

        // With consent given, the next check starts the VPN service.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(Host.app.mainLooper).idleFor(Duration.ofSeconds(5))
        assertEquals(VPNService::class.java.name, shadowOf(Host.app).peekNextStartedService()?.component?.className)
        Host.idle()
        assertNotNull(VPNService.getInstance())
    }
}
