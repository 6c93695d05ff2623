package com.talrivio.screens.registration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.guard.ServerConfig
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.host.Host.until as waitFor
import com.talrivio.screens.MainActivity
import com.talrivio.screens.registration.enable_services.EnableServicesActivity
import com.talrivio.screens.registration.setup_pin.RegistrationSetupPIN
import com.talrivio.services.VPNService
import com.talrivio.util.ContextTools
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(Host.app)

    /** The controller runs queued calls on its own thread: idles until the condition holds. */
    private fun nextStarted(): Intent? = shadowOf(Host.app).nextStartedActivity

    private fun http(url: String, form: String? = null): String {
        val c = URL(url).openConnection() as HttpURLConnection
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return c.inputStream.use { String(it.readBytes()) }
    }

    /**
     * Web registration as the user does it: the page at the server, the pairing code made in the
     * account typed in, the page's answer handed to the app (SSApp.result). Returns the next
     * activity the registration opens, once FinishRegisterActivity is done.
     */
    private fun pairOnTheWeb(): Intent {
        val code = Host.server.createQrCode(Host.server.createAccount("parent@example.org"))
        val activity = Host.launch(Intent(Host.app, RegisterActivity::class.java)).get()
        val webview = activity.findViewById<WebView>(R.id.reg_webview)
        val url = shadowOf(webview).lastLoadedUrl
        assertTrue(url, url.startsWith(ServerConfig.baseUrl + "/device-registration?"))
        assertTrue(http(url).contains("SSApp.result"))
        val answer = http(ServerConfig.baseUrl + "/device-registration/pair",
            "code=$code&name=" + URLEncoder.encode("Test phone", "UTF-8"))
        (shadowOf(webview).getJavascriptInterface("SSApp") as RegisterActivity.WebAppInterface).result(answer)

        val finish = nextStarted()!!
        assertEquals(FinishRegisterActivity::class.java.name, finish.component!!.className)
        Host.launch(finish)
        var next: Intent? = null
        waitFor { next = nextStarted(); next != null }
        return next!!
    }

    @Test
    fun webPairingStoresTheTokensAndLeadsToOnboarding() {
        val next = pairOnTheWeb()
        assertEquals(EnableServicesActivity::class.java.name, next.component!!.className)
        val tools = ContextTools(Host.app)
        assertEquals("parent@example.org", tools.getEmail())
        assertTrue(tools.getDeviceAuthToken()!!.split(".").size == 3)
        assertFalse(tools.getDeviceId().isNullOrEmpty())
        assertFalse(prefs.getString("dns_token", "").isNullOrEmpty())
    }

    @Test
    fun onboardingPinStepSetsThePinOnlyWhenBothEntriesMatch() {
        val onboarding = Host.launch(Intent(Host.app, EnableServicesActivity::class.java).putExtra("1", true)).get()
        onboarding.findViewById<CheckBox>(R.id.checkbox_pin).performClick()
        var pinIntent: Intent? = null
        waitFor { pinIntent = nextStarted(); pinIntent != null }
        assertEquals(RegistrationSetupPIN::class.java.name, pinIntent!!.component!!.className)

        val setup = Host.launch(pinIntent!!).get()
        setup.findViewById<EditText>(R.id.setup_pin).setText("4321")
        setup.findViewById<EditText>(R.id.setup_pin_confirm).setText("1234")
        setup.findViewById<Button>(R.id.setup_pin_ok).performClick()
        assertEquals(Host.app.getString(R.string.setup_pin_mismatch),
            setup.findViewById<TextView>(R.id.setup_pin_error).text.toString())
        assertNull(prefs.getString("pin_value", null))

        setup.findViewById<EditText>(R.id.setup_pin_confirm).setText("4321")
        setup.findViewById<Button>(R.id.setup_pin_ok).performClick()
        waitFor { setup.isFinishing }
        assertEquals("4321", prefs.getString("pin_value", null))
        assertTrue(prefs.getBoolean("setting_pin_enabled", false))
    }

    @Test
    fun knoxPathShowsTheRefusal() {
        val activity = Host.launch(Intent(Host.app, com.talrivio.screens.registration.registration.RegisterActivity::class.java)).get()
        waitFor { activity.findViewById<TextView>(R.id.failure_text).text.toString() == Host.app.getString(R.string.register_failed_knox) }
        assertTrue(activity.findViewById<View>(R.id.failed_layout).isShown)
        assertFalse(activity.findViewById<View>(R.id.registration).isShown)
    }

    @Test
    fun pairingFromTheDashboardSignsItInAndAnExpiredSignInReopensTheSignInPageWithTheAccount() {
        val device = Host.pair()
        val dashboard = Host.start().get()
        waitFor { Host.visibleTexts(dashboard.window.decorView).contains(Host.app.getString(R.string.prevent_uninstall_title)) }
        assertFalse(Host.visibleTexts(dashboard.window.decorView).contains(Host.app.getString(R.string.sign_in_button)))

        // The parent removes the device in the account: the dashboard's next fetch gets a 401.
        Host.server.removeDevice(device["deviceID"].asString)
        Host.start()
        var next: Intent? = null
        waitFor { next = nextStarted(); next?.component != null }
        assertEquals(RegisterActivity::class.java.name, next!!.component!!.className)
        val url = shadowOf(Host.launch(next!!).get().findViewById<WebView>(R.id.reg_webview)).lastLoadedUrl
        assertTrue(url, url.startsWith(ServerConfig.baseUrl + "/device-reauth?") &&
            url.contains("email=" + Uri.encode("parent@example.org")) && url.contains("device-id=" + device["deviceID"].asString))
        assertTrue(http(url).contains("SSApp.result"))
    }

    @Test
    fun finishingOnboardingOpensTheDashboardSignedIn() {
        pairOnTheWeb()
        val onboarding = Host.launch(Intent(Host.app, EnableServicesActivity::class.java).putExtra("1", true))
        val activity = onboarding.get()
        // The VPN: the system asks for consent, the user agrees (the system then holds it).
        activity.findViewById<CheckBox>(R.id.checkbox_vpn).performClick()
        var consent: Intent? = null
        waitFor { consent = nextStarted(); consent != null }
        assertFalse(activity.findViewById<CheckBox>(R.id.checkbox_vpn).isChecked)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null)
        waitFor { activity.findViewById<CheckBox>(R.id.checkbox_vpn).isChecked }
        // The PIN.
        activity.findViewById<CheckBox>(R.id.checkbox_pin).performClick()
        var pinIntent: Intent? = null
        waitFor { pinIntent = nextStarted(); pinIntent != null }
        val setup = Host.launch(pinIntent!!).get()
        setup.findViewById<EditText>(R.id.setup_pin).setText("2468")
        setup.findViewById<EditText>(R.id.setup_pin_confirm).setText("2468")
        setup.findViewById<Button>(R.id.setup_pin_ok).performClick()
        waitFor { setup.isFinishing }
        // Accessibility: the settings open, the user turns the service on there and comes back.
        activity.findViewById<CheckBox>(R.id.checkbox_accessibility).performClick()
        var settings: Intent? = null
        waitFor { settings = nextStarted(); settings != null }
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings!!.action)
        Settings.Secure.putString(Host.app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            Host.app.packageName + "/com.talrivio.services.PreventUninstallService")
        onboarding.pause().resume()

        var main: Intent? = null
        waitFor { main = nextStarted(); main?.component?.className == MainActivity::class.java.name }
        assertTrue(main!!.getBooleanExtra("com.talrivio.skip_init", false))
        val dashboard = Host.launch(main!!).get()
        assertFalse(Host.visibleTexts(dashboard.window.decorView).contains(Host.app.getString(R.string.sign_in_button)))
        // The next test is a new process, where no VPN runs.
        VPNService.getInstance()!!.stopVpn()
        Host.idle()
    }
}
