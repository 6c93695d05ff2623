package com.talrivio.screentime

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.guard.Setting
import app.lockscreen.PinEnterIntentFactory
import app.screentime.ui.TimerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.persistence.AppDatabase
import com.talrivio.screens.enter_pin.EnterPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The screentime screen: the rules the stand-in holds for this device. */
@RunWith(RobolectricTestRunner::class)
class ScreentimeTest {
    private lateinit var accountToken: String
    private var timerId = 0L
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(Host.app)

    /** The controller and the API answer on their own threads: idle the host until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) = Host.until({ "$what; screen: $last" }, condition)

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView).also { last = it }
    private var last: List<String> = emptyList()

    private fun timerView(activity: Activity): TimerView? {
        fun find(v: View): TimerView? = v as? TimerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    /** The portal: an account, this device paired to it from the dashboard, one 1h30m timer for an app. */
    private fun registerWithTimer() {
        accountToken = Host.server.createAccount("parent@example.org")
        val deviceId = Host.pair(accountToken)["deviceID"].asString
        timerId = api("POST", "screentime/timers", """{"deviceID":"$deviceId","day":"*","maxTimeSecs":5400,
            "customRules":{"apps":[{"id":"com.example.game","blocked":true}]}}""")["id"].asLong
    }

    /** A call to the stand-in as the parent's account. */
    private fun api(method: String, path: String, body: String? = null): JsonObject {
        val http = URL("${Host.server.baseUrl}/v2/$path").openConnection() as HttpURLConnection
        http.requestMethod = method
        http.setRequestProperty("Authorization", "Bearer $accountToken")
        if (body != null) {
            http.doOutput = true
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject["spec"].asJsonObject
    }

    /** Dashboard → account card → "screentime", once the timer's card shows. */
    private fun openFromAccountMenu(): Activity {
        val activity = Host.openScreentime()
        until("timer card") { texts(activity).any { it.contains("for 1h30m on") } }
        return activity
    }

    @Test
    fun theAccountMenuOpensScreentimeAndStartingTheTimerRunsItAtTheStandIn() {
        registerWithTimer()
        val activity = openFromAccountMenu()
        val button = timerView(activity)!!.startStopButton
        assertEquals(activity.getString(R.string.start_timer), button.text.toString())
        button.performClick()
        until("running at the stand-in") { api("GET", "screentime/timers/$timerId")["isRunning"].asBoolean }
        until("stop button") { timerView(activity)?.startStopButton?.text?.toString() == activity.getString(R.string.stop_timer) }
    }

    @Test
    fun refreshReloadsTheRulesFromTheStandIn() {
        registerWithTimer()
        val activity = openFromAccountMenu()
        api("PUT", "screentime/timers/$timerId", """{"maxTimeSecs":7200}""")
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until("reloaded timer") { texts(activity).any { it.contains("for 2h on") } }
    }

    @Test
    fun aTimetableOnMondayAndWednesdayIsNotShownAsMondayToWednesday() {
        accountToken = Host.server.createAccount("parent@example.org")
        val deviceId = Host.pair(accountToken)["deviceID"].asString
        // 9am to 3pm (quarters 36 to 59) on Monday ("0") and Wednesday ("2").
        val times = (0..6).joinToString(",", "{", "}") { day -> "\"$day\":" + (0..95).map { day in listOf(0, 2) && it in 36..59 } }
        api("POST", "screentime/timetables?deviceID=$deviceId",
            """{"activeTimes":$times,"customRules":{"apps":[{"id":"com.example.game","blocked":true}]}}""")
        val activity = Host.openScreentime()
        until("timetable card") { texts(activity).any { it.startsWith("Blocks ") } }
        val text = texts(activity).first { it.startsWith("Blocks ") }
        assertTrue(text, text.contains("Mon") && text.contains("Wed") && !text.contains("Mon-Wed"))
    }

    @Test
    fun theTimersSyncedRelayReloadsTheRules() {
        registerWithTimer()
        val activity = openFromAccountMenu()
        api("PUT", "screentime/timers/$timerId", """{"maxTimeSecs":3600}""")
        Host.app.sendBroadcast(Intent(Host.app, com.talrivio.receivers.TimersSyncedReceiver::class.java))
        until("reloaded timer") { texts(activity).any { it.contains("for 1h on") } }
    }

    @Test
    fun thePinScreensScreentimeTabShowsTheTimerAndAnAdminOverrideAsksForThePinThenForItsDuration() {
        registerWithTimer()
        Host.setPin("1234")
        // No screen of the app sets this flag (only OverrideRequestHandler reads it): it is set here.
        prefs.edit().putBoolean(Setting.PIN_REQUIRED_FOR_OVERRIDE.key(), true).commit()
        val pin = Host.launch(Intent(Host.app, EnterPinActivity::class.java)).get() as EnterPinActivity
        Host.idle()
        // The tabs are wired once the PIN screen has shown itself.
        val tabs = pin.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        until("timer card") {
            tabs.selectedItemId = R.id.screentime_fragment
            texts(pin).any { it.contains("for 1h30m on") }
        }

        timerView(pin)!!.findViewById<View>(R.id.root).performClick()
        Host.idle()
        val info = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        info.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val nav = (pin as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        until("PIN screen") { nav.navController.currentDestination?.id == R.id.enter_pin_fragment }
        assertTrue(pin.pendingDialog != null)

        // The right PIN leads on to the override's duration dialog.
        until("PIN prompt") { pin.findViewById<View>(R.id.pin_dialog_ok)?.hasOnClickListeners() == true }
        pin.findViewById<EditText>(R.id.pin_dialog_pin).setText("1234")
        pin.findViewById<View>(R.id.pin_dialog_ok).performClick()
        until("duration dialog") { Host.find(ShadowDialog.getLatestDialog().window!!.decorView, pin.getString(R.string.override)) != null }
    }

    @Test
    fun theStopTimerChoiceForAnAppShowsAgainWhenItsScreenOpensAgain() {
        registerWithTimer()
        // With the PIN on, the PIN screen for an app opens on that app's screentime.
        Host.setPin("1234")
        shadowOf(Host.app.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.example.game"
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = "com.example.game"; a.nonLocalizedLabel = "Game" }
        })
        // The PIN screen for the blocked app, as the accessibility service's LaunchPinAction opens it.
        val intent = PinEnterIntentFactory(Host.app, "com.example.game", false).invoke()
        val label = "Stop timer 1 minute after I close Game"
        fun box(activity: Activity) = Host.find(activity.window.decorView, label) as CheckBox?

        val first = Host.launch(intent)
        // Nothing stored yet: the timer stops after the app is closed.
        until("stop-timer box ticked") { box(first.get())?.isChecked == true }
        // Untick, and leave once the choice is in the no-auto-stop list.
        box(first.get())!!.performClick()
        until("stored") { AppDatabase.getInstance(Host.app).noAutoStopDao().getByAppId("com.example.game").isNotEmpty() }
        first.pause().stop().destroy()

        val again = Host.launch(intent).get()
        until("stop-timer box") { box(again) != null && texts(again).any { it.contains("for 1h30m on") } }
        assertFalse(box(again)!!.isChecked)
    }
}
