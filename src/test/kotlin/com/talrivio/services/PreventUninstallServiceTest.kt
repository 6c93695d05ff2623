package com.talrivio.services

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.screens.enter_pin.EnterPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The accessibility service of uninstall prevention, connected by the system once the user turned it on. */
@RunWith(RobolectricTestRunner::class)
class PreventUninstallServiceTest {
    /** The system reports a new window of another app. */
    private fun windowOf(packageName: String) = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        .apply { this.packageName = packageName }

    @Test
    fun anUninstallScreenBringsUpThePinScreenAndTheRightPinGrantsSettingsAccess() {
        Host.enableUninstallPrevention()
        Host.setPin("1234")
        val service = Robolectric.buildService(PreventUninstallService::class.java).create().get()
        PreventUninstallService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        until { service.pinEnabled }

        service.onAccessibilityEvent(windowOf("com.google.android.packageinstaller"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
            shadowOf(service).globalActionsPerformed)
        val prompt = shadowOf(service).nextStartedActivity
        assertEquals(EnterPinActivity::class.java.name, prompt.component!!.className)

        val screen = Host.launch(prompt)
        val pin = screen.get()
        until { pin.findViewById<Button>(R.id.pin_dialog_ok).hasOnClickListeners() }
        pin.findViewById<EditText>(R.id.pin_dialog_pin).setText("1234")
        pin.findViewById<Button>(R.id.pin_dialog_ok).performClick()
        until { pin.isFinishing }
        // The PIN screen's pause re-arms the service; within the granted access settings stay open.
        screen.pause()
        until { !service.secondaryFlag }
        service.onAccessibilityEvent(windowOf("com.android.settings"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(service).nextStartedActivity)
        service.onDestroy()
    }
}
