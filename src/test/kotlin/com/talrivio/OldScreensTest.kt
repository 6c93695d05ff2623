package com.talrivio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivio.host.Host
import com.talrivio.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun changePinTakesTheOldPinThenSavesTheNewOne() {
        pins.edit().putString(Constant.PIN, "1234").commit()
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
        pins.edit().putString(Constant.PIN, "1234567890").commit()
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
}
