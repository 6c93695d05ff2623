package com.talrivio.pin

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.talrivio.R
import com.talrivio.host.Host
import com.talrivio.screens.MainActivity
import com.talrivio.screens.enter_pin.EnterPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PinGateTest {
    private fun openPinScreen(intent: Intent): EnterPinActivity {
        val pin = Host.launch(intent).get() as EnterPinActivity
        Host.until { pin.findViewById<Button>(R.id.pin_dialog_ok).hasOnClickListeners() }
        return pin
    }

    private fun enter(pin: EnterPinActivity, text: String) {
        pin.findViewById<EditText>(R.id.pin_dialog_pin).setText(text)
        pin.findViewById<Button>(R.id.pin_dialog_ok).performClick()
        Host.until { pin.isFinishing || pin.findViewById<TextInputLayout>(R.id.pin_dialog_met).error != null }
        Host.idle()
    }


    @Test
    fun withAPinOpeningMainShowsThePinScreenAndTheRightPinOpensTheDashboard() {
        Host.setPin("1234")
        val main = Host.start().get()
        Host.idle()
        val prompt = shadowOf(main).nextStartedActivityForResult
        assertEquals(EnterPinActivity::class.java.name, prompt.intent.component!!.className)
        assertEquals(1111, prompt.requestCode)

        val pin = openPinScreen(prompt.intent)
        enter(pin, "1234")
        assertTrue(pin.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
    }

    @Test
    fun aWrongPinIsRefusedWithItsMessage() {
        Host.setPin("1234")
        val pin = openPinScreen(Intent(Host.app, EnterPinActivity::class.java))
        enter(pin, "9999")
        assertTrue(!pin.isFinishing)
        assertEquals(pin.getString(R.string.pin_incorrect), pin.findViewById<TextInputLayout>(R.id.pin_dialog_met).error)
        assertEquals("", pin.findViewById<EditText>(R.id.pin_dialog_pin).text.toString())
    }

    @Test
    fun withoutAPinNoPromptShows() {
        val main = Host.start().get()
        Host.idle()
        assertTrue(main is MainActivity)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun settingsAccessIsGrantedForItsWindow() {
        Host.enableUninstallPrevention()
        Host.setPin("1234")
        val before = System.currentTimeMillis()
        val pin = openPinScreen(Intent(Host.app, EnterPinActivity::class.java).putExtra("com.talrivio.forSettingsAccess", true))
        enter(pin, "1234")
        val until = EnterPinActivity.lastAllowedAt.get()
        assertTrue(until >= before + 60_000 && until <= System.currentTimeMillis() + 60_000)
        assertEquals(pin.getString(R.string.settings_access_allowed), ShadowToast.getTextOfLatestToast())
    }
}
