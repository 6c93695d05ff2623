package com.talrivio

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.talrivio.fragments.enter_pin.EnterPinFragment
import com.talrivio.host.Host
import com.talrivio.host.Host.until
import com.talrivio.screens.enter_pin.EnterPinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The settings screen, opened from the dashboard's account menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val prefs get() = Host.app.getSharedPreferences("com.talrivio_preferences", Context.MODE_PRIVATE)

    /** The controller runs on its own thread: idle the host until the condition holds. */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Opens the account menu and picks its settings entry; returns once the toggles are bound. */
    private fun openSettings(activity: Activity) {
        val accountCard = activity.findViewById<View>(R.id.account_card)
        // The menu opens once the dashboard has its state.
        until { latestDialog()?.findViewById<View>(R.id.app_settings) != null || accountCard.performClick() && false }
        latestDialog()!!.findViewById<View>(R.id.app_settings).performClick()
        until { activity.findViewById<View>(R.id.power_saver_outer)?.hasOnClickListeners() == true }
    }

    @Test
    fun settingsOpenFromTheAccountMenuAndATogglePersists() {
        val activity = Host.start().get()
        openSettings(activity)
        val dataSaver = activity.findViewById<MaterialCheckBox>(R.id.data_saver_checkbox)
        assertTrue(!dataSaver.isChecked)
        dataSaver.performClick()
        until { prefs.getBoolean("data_saver", false) }

        // The row flips it back through the controller.
        activity.findViewById<View>(R.id.data_saver_outer).performClick()
        until { !prefs.getBoolean("data_saver", true) }
        activity.findViewById<View>(R.id.data_saver_outer).performClick()
        until { prefs.getBoolean("data_saver", false) }

        (activity as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        Host.idle()
        openSettings(activity)
        assertTrue(activity.findViewById<MaterialCheckBox>(R.id.data_saver_checkbox).isChecked)
    }

    @Test
    fun aListSettingStoresTheChosenValue() {
        val activity = Host.start().get()
        openSettings(activity)
        val menu = latestDialog()
        activity.findViewById<View>(R.id.gps_tracking_frequency_outer).performClick()
        until { latestDialog().let { it is AlertDialog && it !== menu } }
        val dialog = latestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 2, 2)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { prefs.getString("gps_interval", null) == "30" }
    }

    @Test
    fun changePinStoresTheNewPinAndThePinGateAcceptsIt() {
        val activity = Host.start().get()
        openSettings(activity)
        val menu = latestDialog()
        activity.findViewById<View>(R.id.change_pin).performClick()
        until { latestDialog().let { it is AlertDialog && it !== menu } }
        val dialog = latestDialog() as AlertDialog
        editTextIn(dialog.window!!.decorView)!!.setText("4321")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { prefs.getString("pin_value", null) == "4321" }

        val gate = Host.launch(Intent(Host.app, EnterPinActivity::class.java)).get() as FragmentActivity
        val pinScreen = gate.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .first { it is EnterPinFragment } as EnterPinFragment
        until { pinScreen.pinValue == "4321" }
        gate.findViewById<EditText>(R.id.pin_dialog_pin).setText("4321")
        gate.findViewById<View>(R.id.pin_dialog_ok).performClick()
        until { gate.isFinishing }
        assertEquals(null, pinScreen.pinLayout?.error)
    }

    private fun editTextIn(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editTextIn(view.getChildAt(it)) }
        else -> null
    }
}
