package com.talrivio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.checkbox.MaterialCheckBox
import com.talrivio.R
import app.guard.ServiceControllerViewModel
import app.guard.Setting
import core.MainThread
import servicecontrol.ServiceController
import settings.CheckboxClickListener
import settings.CheckedChangeListener

/**
 * The settings screen (settings_fragment in MainActivity's graph). It reads the stored settings
 * through the controller, then SettingsViewInitializer binds them to the views; every change is
 * written back through the controller.
 */
class SettingsFragment : Fragment() {
    val viewModel by activityViewModels<ServiceControllerViewModel>()

    lateinit var container: View
    lateinit var scrollView: ScrollView
    lateinit var locationTrackingFine: MaterialCheckBox
    lateinit var smmOcrAllAppsOuter: View
    lateinit var smmOcrAllAppsCheckbox: MaterialCheckBox
    lateinit var smmOcrScreenshotsOuter: View
    lateinit var smmOcrScreenshotsCheckbox: MaterialCheckBox
    lateinit var smmOcrScreenshotBlurOuter: View
    lateinit var smmOcrScreenshotBlurCheckbox: MaterialCheckBox

    val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), settings.LocationPermissionCallback(this)
    )

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, parent, false)
        scrollView = view.findViewById(R.id.settings_scroll)
        container = view.findViewById(R.id.settings_container)
        viewModel.requests.enqueue { controller ->
            MainThread.runOnMain(
                SettingsViewInitializer(
                    this,
                    controller.getFlag(Setting.POWER_SAVER.name),
                    controller.getFlag(Setting.DATA_SAVER.name),
                    controller.getFlag(Setting.AUTOSTART_APP_TIMERS.name),
                    controller.getFlag(Setting.TIME_REMAINING_NOTIFICATIONS.name),
                    controller.getFlag(Setting.GPS_TRACKING_FINE.name),
                    controller.getFlag(Setting.SMM_OCR.name),
                    controller,
                    controller.getFlag(Setting.SMM_ALL_APPS.name),
                    controller.getFlag(Setting.SMM_SCREENSHOTS.name),
                    controller.getFlag(Setting.SMM_SCREENSHOT_BLUR.name),
                    controller.getFlag(Setting.SETTING_PROTECT_OTHER_VPNS.name),
                    controller.getFlag(Setting.SCREENCAST_DEBUGMODE.name),
                )
            )
        }
        return view
    }

    /**
     * Shows the stored value, then sends each change of the checkbox (or a click on its row) to the
     * controller; onChange runs on the controller after the write.
     */
    fun bindToggle(
        enabled: Boolean,
        outer: View,
        checkbox: MaterialCheckBox,
        setting: Setting,
        onChange: ((ServiceController, Boolean) -> Unit)?,
    ) {
        checkbox.isChecked = enabled
        makeFocusable(outer)
        outer.setOnClickListener(CheckboxClickListener(checkbox, this, setting))
        checkbox.setOnCheckedChangeListener(CheckedChangeListener(checkbox, this, setting, onChange))
    }

    /** Lets the row take focus, so it can be reached with a keyboard or D-pad. */
    fun makeFocusable(view: View) {
        view.isFocusable = true
        view.isClickable = true
    }

    /** Stores a toggle's new state, then runs its change callback. */
    class SettingToggleAction(
        private val setting: Setting,
        private val enabled: Boolean,
        private val onChange: ((ServiceController, Boolean) -> Unit)?,
    ) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            controller.setFlag(setting.name, enabled)
            onChange?.invoke(controller, enabled)
        }
    }

    /** A click on a toggle's row: flips the stored state, shown by the checkbox, which then stores it. */
    class SettingClickAction(private val setting: Setting, private val checkbox: MaterialCheckBox) :
        (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            val enabled = controller.getFlag(setting.name)
            MainThread.runOnMain { checkbox.isChecked = !enabled }
        }
    }

    /** Fine location granted: fine GPS tracking stays on. */
    class FineLocationAction(private val fragment: SettingsFragment) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            controller.setFlag(Setting.GPS_TRACKING_FINE.name, true)
            MainThread.runOnMain { fragment.locationTrackingFine.isChecked = true }
        }
    }

    /** Only coarse location granted: fine GPS tracking is turned off again. */
    class CoarseLocationAction(private val fragment: SettingsFragment) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            controller.setFlag(Setting.GPS_TRACKING_FINE.name, false)
            MainThread.runOnMain { fragment.locationTrackingFine.isChecked = false }
        }
    }
}
