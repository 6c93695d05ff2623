package com.talrivio

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.preference.PreferenceManager
import app.guard.Setting
import app.main.ui.ServiceStatusView2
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
    fun startingFromTheDashboardSetsTheFlagAndStartsTheScreencast() {
        // The dashboard offers nudity detection once the app's accessibility service is on.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.talrivio/com.talrivio.services.PreventUninstallService")
        ShadowSettings.setCanDrawOverlays(true)
        val activity = Host.start().get()
        var card: View? = null
        waitUntil {
            card = find(activity.window.decorView, "Nudity detection")
            while (card != null && card !is ServiceStatusView2) card = card!!.parent as? View
            card != null && find(card!!, "Start") != null
        }
        var start = find(card!!, "Start")!!
        while (!start.hasOnClickListeners()) start = start.parent as View
        start.performClick()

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
