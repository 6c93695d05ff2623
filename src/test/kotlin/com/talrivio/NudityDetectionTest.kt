package com.talrivio

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.preference.PreferenceManager
import app.guard.Setting
import app.main.ui.ServiceStatusItem
import com.talrivio.host.Host
import com.talrivio.host.Host.until as waitUntil
import com.talrivio.host.Host.find
import com.talrivio.util.ContextTools
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerActivity
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NudityDetectionTest {
    private val app get() = Host.app

    private val flag get() = PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Setting.NUDITY_DETECTION_ENABLED.key(), false)

    @Test
    fun startingFromTheDashboardAsksForTheOverlayThenStartsTheScreencastAndStopEndsIt() {
        // The dashboard offers nudity detection once the app's accessibility service is on.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.talrivio/com.talrivio.services.PreventUninstallService")
        val activity = Host.start().get()
        var card: View? = null
        waitUntil {
            card = find(activity.window.decorView, "Nudity detection")
            while (card != null && card !is ServiceStatusItem) card = card!!.parent as? View
            card != null && find(card!!, "Start") != null
        }
        Host.click(card!!, "Start")

        // Without the overlay permission the settings screen opens; the user grants it and comes
        // back (the screen sets no result).
        var overlay: Intent? = null
        waitUntil {
            overlay = overlay ?: shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION }
            overlay != null
        }
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null)

        // The controller sets the flag; the screencast asks for the capture grant.
        var asked: Intent? = null
        waitUntil {
            asked = asked ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ScreenCapturerActivity::class.java.name }
            asked != null && flag
        }
        val capturer = Host.launch(asked!!).get()
        val grant = shadowOf(capturer).nextStartedActivityForResult
        shadowOf(capturer).receiveResult(grant.intent, Activity.RESULT_OK, Intent())
        assertEquals(ScreenCapturerService::class.java.name, shadowOf(app).peekNextStartedService()?.component?.className)
        Host.idle()
        assertTrue(ScreenCapturerService.serviceRunning)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.any { it.channelId == "com.talrivio.screencast" })

        // Stop ends the screencast: its service and its notification.
        waitUntil { find(card!!, "Stop") != null }
        Host.click(card!!, "Stop")
        waitUntil { !ScreenCapturerService.serviceRunning && !flag }
        assertFalse(notifications.allNotifications.any { it.channelId == "com.talrivio.screencast" })
    }

    @Test
    fun aDownloadedModelWhoseHashDiffersIsRefused() {
        val model = "not the model".toByteArray()
        Host.server.putFile("ml-models/1.tflite", model)
        val tools = ContextTools(app)
        tools.loadScreencastModel(false)
        Host.idle()
        assertArrayEquals(model, File(app.externalCacheDir, ContextTools.ML_MODEL_FILENAME).readBytes())
        assertFalse(tools.screencastModelLoaded())
    }
}
