/*
 * Drives a setup screen with three checkboxes, for the VPN, the PIN and the accessibility service.
 * Each click puts an action on the view model's request queue; the queue hands the action a
 * ServiceController, and the action does its view work back on the main thread. Before an action
 * leaves for a system or PIN screen, it moves suppressUntil 15 s ahead, so that onPause skips
 * saving the controller. onResume and the VPN state observer read all three states again, and they
 * close the screen once all three are on.
 */
package com.talrivio.screens.registration.enable_services

import android.content.Intent
import android.content.res.Configuration
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import base.BaseActivity
import com.talrivio.R
import com.talrivio.receivers.AccessibilityStateReceiver
import com.talrivio.receivers.VpnStateReceiver
import com.talrivio.screens.MainActivity
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.screens.registration.setup_pin.RegistrationSetupPIN
import com.talrivio.util.ContextTools
import core.MainThread
import app.guard.ServiceControllerViewModel
import databinding.ActivityEnableServicesBinding
import servicecontrol.ServiceController
import java.util.concurrent.CountDownLatch

class EnableServicesActivity : BaseActivity() {

    /**
     * When true, the next updateAccessibilityCheckbox call reports the service as enabled without
     * asking tools, and the call then clears this flag.
     */
    var ignoreNextCheck = false
    val model: ServiceControllerViewModel by viewModels()

    lateinit var binding: ActivityEnableServicesBinding
    lateinit var tools: ContextTools

    /** Epoch millis until which onPause() skips saving the controller state. */
    var suppressUntil = 0L

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1111 is the request code VpnPermissionCheck uses for the VPN consent dialog, so a
        // RESULT_OK here means the user accepted and the VPN can be started through the queue.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            model.requests.enqueue(CommitSettingsAction)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        tools = ContextTools(this)
        // The theme is set before super.onCreate and before inflation, so the inflated views use
        // it.
        if (tools.useNightMode()) setTheme(R.style.AppThemeDark) else setTheme(R.style.AppThemeLight)
        // On API 35+ lay out edge-to-edge and match the status bar icons to the night mode.
        if (Build.VERSION.SDK_INT >= 35) {
            val nightMode = AppCompatDelegate.getDefaultNightMode()
            // MODE_NIGHT_NO always gives light and MODE_NIGHT_YES always gives dark, while any
            // other mode follows the system uiMode; for example, MODE_NIGHT_FOLLOW_SYSTEM on a
            // dark system gives isNight true, so the status bar icons are not set to the light
            // appearance.
            val isNight = nightMode != AppCompatDelegate.MODE_NIGHT_NO &&
                (nightMode == AppCompatDelegate.MODE_NIGHT_YES ||
                    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isNight
        }
        super.onCreate(savedInstanceState)
        binding = ActivityEnableServicesBinding.inflate(layoutInflater).also { bindingLocal ->
            setContentView(bindingLocal.root)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A click only queues a check, and the check itself decides what to open once it
            // receives a controller.
            bindingLocal.checkboxVpn.setOnClickListener { model.requests.enqueue(VpnPermissionCheck(this)) }
            bindingLocal.checkboxPin.setOnClickListener { model.requests.enqueue(PinSetupCheck(this)) }
            bindingLocal.checkboxAccessibility.setOnClickListener  { model.requests.enqueue(AccessibilityCheck(this)) }
            // The observation is tied to this activity's lifecycle, so a change in VPN state runs
            // the completion check again through VpnStateObserver.
            VpnStateReceiver.vpnState.observe(this, Observer(VpnStateObserver(this)))
        }
    }

    override fun onPause() {
        // The latch makes onPause wait until the queued save has run, so the controller is saved
        // and released before the pause finishes; inside a suppression window nothing is queued
        // and there is no wait.
        val latch = CountDownLatch(1)
        if (System.currentTimeMillis() > suppressUntil) {
            model.requests.enqueue {
                    controller ->
                tools.saveAndRelease(controller)
                latch.countDown()
            }
            latch.await()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        model.requests.enqueue { controller ->
            run {
                MainThread.runOnMain {
                    val vpnRunning = updateVpnCheckbox(controller)
                    val pinEnabled = controller.getFlag("SETTING_PIN_ENABLED")
                    binding.checkboxPin.isChecked = pinEnabled
                    // Kotlin's `and` does not short-circuit, so the accessibility checkbox is
                    // refreshed even when the VPN or the PIN is off; the screen closes only when
                    // all three are on.
                    if (updateAccessibilityCheckbox(controller) and (vpnRunning and pinEnabled)) {
                        closeAndOpenMain()
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        model.unbind()
    }

    class PinSetupCheck(
        private val activity: EnableServicesActivity
    ) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            // Does nothing when the PIN is already enabled; otherwise it opens the PIN setup
            // screen, with saving suppressed for the next 15 s.
            if (!controller.getFlag("SETTING_PIN_ENABLED")) {
                MainThread.runOnMain {
                    run {
                        activity.suppressUntil = System.currentTimeMillis() + 15_000
                        activity.startActivity(Intent(activity, RegistrationSetupPIN::class.java))
                    }
                }
            }
        }
    }

    private inner class VpnPermissionCheck(
        private val activity: EnableServicesActivity
    ) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            MainThread.runOnMain {
                run {
                    activity.suppressUntil = System.currentTimeMillis() + 15_000
                    // VpnService.prepare returns an intent only while user consent is still
                    // needed, and null means the VPN can be started at once.
                    val prepareIntent = VpnService.prepare(activity)
                    if (prepareIntent != null) {
                        EnterPinActivity.grantSettingsAccess(activity, controller, 10_000L)
                        // The outcome comes back to onActivityResult with request code 1111.
                        activity.startActivityForResult(prepareIntent, 1111)
                    } else {
                        controller.startVpn()
                    }
                    // The checkbox is refreshed from controller.isRunning right after either
                    // branch.
                    activity.updateVpnCheckbox(controller)
                }
            }
        }
    }

    class AccessibilityCheck(
        private val activity: EnableServicesActivity
    ) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            MainThread.runOnMain {
                run {
                    EnterPinActivity.grantSettingsAccess(activity, controller, 30_000L)
                    activity.suppressUntil = System.currentTimeMillis() + 15_000
                    // This replaces any earlier listener, and when the receiver calls it, this
                    // screen closes.
                    AccessibilityStateReceiver.listener = { activity.closeAndOpenMain() }
                    activity.startActivity(Intent("android.settings.ACCESSIBILITY_SETTINGS"))
                    Toast.makeText(
                        activity,
                        if (Build.VERSION.SDK_INT >= 31) R.string.enable_accessibility_api31
                        else R.string.enable_accessibility_toast,
                        Toast.LENGTH_LONG
                    ).show()
                    activity.updateAccessibilityCheckbox(controller)
                }
            }
        }
    }

    private inner class VpnStateObserver(
        private val activity: EnableServicesActivity
    ) : (Boolean) -> Unit {
        override fun invoke(isOn: Boolean) {
            activity.model.requests.enqueue {
                    controller ->
                MainThread.runOnMain {
                    activity.updateVpnCheckbox(controller)
                    // isOn gates completion, but the non-short-circuit `and` still refreshes the
                    // accessibility checkbox when isOn is false.
                    val accessibilityReady = isOn and activity.updateAccessibilityCheckbox(controller)
                    val pinEnabled = controller.getFlag("SETTING_PIN_ENABLED")
                    activity.binding.checkboxPin.isChecked = pinEnabled
                    if (accessibilityReady and pinEnabled) {
                        activity.closeAndOpenMain()
                    }
                }
            }
        }
    }

    /**
     * Queued from onActivityResult once the VPN consent dialog returns RESULT_OK.
     */
    private object CommitSettingsAction : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            controller.startVpn()
        }
    }

    companion object {

        @JvmStatic
        fun EnableServicesActivity.updateAccessibilityCheckbox(controller: ServiceController): Boolean {
            // The accessibility checkbox can be used only once the PIN and VPN boxes are both
            // checked, so callers update those two boxes first, as onResume and VpnStateObserver
            // do.
            binding.checkboxAccessibility.isEnabled = binding.checkboxPin.isChecked && binding.checkboxVpn.isChecked
            return if (ignoreNextCheck) {
                binding.checkboxAccessibility.isChecked = true
                ignoreNextCheck = false
                true
            } else {
                val isChecked = tools.isAccessibilityServiceEnabled(controller)
                binding.checkboxAccessibility.isChecked = isChecked
                isChecked
            }
        }

        fun EnableServicesActivity.updateVpnCheckbox(controller: ServiceController): Boolean {
            // Returns the same isRunning value it writes to the checkbox, so callers can use it in
            // their completion checks.
            val isRunning = controller.isRunning
            binding.checkboxVpn.isChecked = isRunning
            return isRunning
        }

        /** Finishes this screen, first opening MainActivity when the intent's "1" extra is set. */
        fun EnableServicesActivity.closeAndOpenMain() {
            // Skip saving in onPause() for the next 15 s.
            suppressUntil = System.currentTimeMillis() + 15_000
            // Reset the last PIN prompt time.
            EnterPinActivity.lastPromptedAt.set(0)
            // MainActivity is started only when the launching intent's "1" extra is true; it
            // passes on this intent's skip_pin extra (false when the extra is absent) and always
            // sets skip_init.
            if (intent?.getBooleanExtra("1", false) == true) {
                val mainIntent = Intent(this, MainActivity::class.java).apply {
                        putExtra(
                            "com.talrivio.skip_pin",
                            intent?.getBooleanExtra(
                                "com.talrivio.skip_pin", false
                            ) == true
                        )
                        putExtra("com.talrivio.skip_init", true)
                    }
                startActivity(mainIntent)
            }
            // The screen finishes in both cases, whether or not MainActivity was started.
            finish()
        }
    }
}
