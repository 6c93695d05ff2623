/*
 * Wires every control on the settings screen once its layout exists, seeding each toggle from a
 * starting value passed in at construction and attaching the change callback, click listener or
 * pick list it needs. Toggles go through fragment.bindToggle with their outer row, checkbox,
 * setting key and an optional callback. The fine-location checkbox and the SMM rows and checkboxes
 * are stored on the fragment so that later callbacks can reach them. At the end, a section named
 * in the fragment's arguments can be scrolled into view.
 */
package com.talrivio.fragments

import android.view.View
import com.talrivio.R
import app.guard.PrefKey
import app.guard.Setting
import servicecontrol.ServiceController as IServiceController
import settings.ActionClickListener
import settings.ItemClickListener
import settings.MultiTaskRunnable
import settings.OcrToggleAction
import settings.OpenAppSelectionListener
import core.MainThread

/**
 * Every value is captured when the object is built, so the screen shows the state as it was then,
 * not as it is when invoke runs.
 */
class SettingsViewInitializer(val fragment: SettingsFragment,
                              val powerSaverEnabled: Boolean,
                              val dataSaverEnabled: Boolean,
                              val autostartAppTimersEnabled: Boolean,
                              val timeRemainingNotificationsEnabled: Boolean,
                              val gpsTrackingFineEnabled: Boolean,
                              val smmOcrEnabled: Boolean,
                              val controller: IServiceController,
                              val smmAllAppsEnabled: Boolean,
                              val smmScreenshotsEnabled: Boolean,
                              val smmScreenshotBlurEnabled: Boolean,
                              val protectOtherVpnsEnabled: Boolean,
                              val screencastDebugModeEnabled: Boolean) : () -> Unit {
    /**
     * The SMM fields must be assigned before the OCR toggle is bound and before OcrToggleAction is
     * queued, because both are handed the fragment that holds them.
     */
    override operator fun invoke() {
        // Only power saver reacts to changes here, through RestartVpnOnChange with the controller.
        // Toggles bound with a null callback have no extra change handling in this code.
        fragment.bindToggle(powerSaverEnabled, fragment.container.findViewById(R.id.power_saver_outer), fragment.container.findViewById(R.id.power_saver_checkbox), Setting.POWER_SAVER, RestartVpnOnChange(controller, fragment))
        fragment.bindToggle(dataSaverEnabled, fragment.container.findViewById(R.id.data_saver_outer), fragment.container.findViewById(R.id.data_saver_checkbox), Setting.DATA_SAVER, null)
        fragment.bindToggle(autostartAppTimersEnabled, fragment.container.findViewById(R.id.app_timer_outer), fragment.container.findViewById(R.id.app_timer_checkbox), Setting.AUTOSTART_APP_TIMERS, null)
        fragment.bindToggle(timeRemainingNotificationsEnabled, fragment.container.findViewById(R.id.time_remaining_notifications_outer), fragment.container.findViewById(R.id.time_remaining_notifications_checkbox), Setting.TIME_REMAINING_NOTIFICATIONS, null)
        fragment.container.findViewById<View>(R.id.change_pin).setOnClickListener(ActionClickListener(0, fragment))
        // The checkbox is kept on the fragment and then passed to bindToggle, so the fragment can
        // refer to it outside this call.
        fragment.locationTrackingFine = fragment.container.findViewById(R.id.gps_tracking_fine_checkbox)
        // When this toggle is switched on, LocationPermissionCallback asks for fine and coarse
        // location unless fine location is already granted.
        fragment.bindToggle(gpsTrackingFineEnabled, fragment.container.findViewById(R.id.gps_tracking_fine_outer), fragment.locationTrackingFine, Setting.GPS_TRACKING_FINE, LocationPermissionCallback(fragment))
        val gpsTrackingFrequency = fragment.container.findViewById<View>(R.id.gps_tracking_frequency_outer)
        val prefKey = PrefKey.GPS_INTERVAL
        fragment.makeFocusable(gpsTrackingFrequency)
        // The value array and the label array are passed as a pair under one preference key, so
        // they are expected to match entry by entry. The same pattern is used for the nudity,
        // screencast interval and recording pickers.
        gpsTrackingFrequency.setOnClickListener(ItemClickListener(fragment, R.array.gps_interval_values, prefKey, R.array.gps_intervals))
        // These six views are assigned before any SMM toggle is bound, and bindToggle below reads
        // them back from the fragment.
        fragment.smmOcrAllAppsOuter = fragment.container.findViewById(R.id.smm_ocr_all_apps)
        fragment.smmOcrAllAppsCheckbox = fragment.container.findViewById(R.id.smm_ocr_all_apps_checkbox)
        fragment.smmOcrScreenshotsOuter = fragment.container.findViewById(R.id.smm_screenshots_outer)
        fragment.smmOcrScreenshotsCheckbox = fragment.container.findViewById(R.id.smm_screenshots_checkbox)
        fragment.smmOcrScreenshotBlurOuter = fragment.container.findViewById(R.id.smm_screenshot_blur_outer)
        fragment.smmOcrScreenshotBlurCheckbox = fragment.container.findViewById(R.id.smm_screenshot_blur_checkbox)
        // OCR changes reach the fragment through OcrChangeFunctionReference.
        fragment.bindToggle(smmOcrEnabled, fragment.container.findViewById(R.id.smm_ocr_outer), fragment.container.findViewById(R.id.smm_ocr_checkbox), Setting.SMM_OCR, OcrChangeFunctionReference(fragment))
        // Applies the starting OCR state to the SMM options once, on the main thread. After that,
        // only changes to the OCR toggle update them.
        MainThread.runOnMain(OcrToggleAction(smmOcrEnabled, fragment))
        // These three SMM toggles use the views stored above, so the same instances are both bound
        // here and reached through the fragment.
        fragment.bindToggle(smmAllAppsEnabled, fragment.smmOcrAllAppsOuter, fragment.smmOcrAllAppsCheckbox, Setting.SMM_ALL_APPS, null)
        fragment.bindToggle(smmScreenshotsEnabled, fragment.smmOcrScreenshotsOuter, fragment.smmOcrScreenshotsCheckbox, Setting.SMM_SCREENSHOTS, null)
        fragment.bindToggle(smmScreenshotBlurEnabled, fragment.smmOcrScreenshotBlurOuter, fragment.smmOcrScreenshotBlurCheckbox, Setting.SMM_SCREENSHOT_BLUR, null)
        fragment.bindToggle(protectOtherVpnsEnabled, fragment.container.findViewById(R.id.protect_other_vpns_outer), fragment.container.findViewById(R.id.protect_other_vpns_checkbox), Setting.SETTING_PROTECT_OTHER_VPNS, null)
        val exclusion = fragment.container.findViewById<View>(R.id.exclusion)
        fragment.makeFocusable(exclusion)
        exclusion.setOnClickListener(OpenAppSelectionListener(fragment))
        val nudityDetectionActionSetting = fragment.container.findViewById<View>(R.id.nudity_detection_action)
        val prefKey2 = PrefKey.NUDITY_DETECTION_ACTION
        fragment.makeFocusable(nudityDetectionActionSetting)
        nudityDetectionActionSetting.setOnClickListener(ItemClickListener(fragment, R.array.nudity_detection_values, prefKey2, R.array.nudity_detection_action_labels))
        val screencastInterval = fragment.container.findViewById<View>(R.id.screencast_frequency)
        val prefKey3 = PrefKey.SCREENCAST_INTERVAL_2
        fragment.makeFocusable(screencastInterval)
        screencastInterval.setOnClickListener(ItemClickListener(fragment, R.array.screencast_interval_values, prefKey3, R.array.screencast_intervals))
        val screencastHistoryRecording = fragment.container.findViewById<View>(R.id.screencast_history_recording)
        val prefKey4 = PrefKey.RECORDING_LEVEL
        fragment.makeFocusable(screencastHistoryRecording)
        screencastHistoryRecording.setOnClickListener(ItemClickListener(fragment, R.array.recording_values, prefKey4, R.array.recording_levels))

        fragment.bindToggle(screencastDebugModeEnabled, fragment.container.findViewById(R.id.debugmode_outer), fragment.container.findViewById(R.id.debugmode_checkbox), Setting.SCREENCAST_DEBUGMODE, null)
        // Stays null unless the "1" argument names a known section.
        var v: View? = null
        val arguments = fragment.arguments

        // Scroll to the section named by the "1" argument, if any
        when (arguments?.getString("1")) {
            "nudity_detection" -> v = fragment.container.findViewById(R.id.nudity_detection_title)
            "gps_tracking" -> v = fragment.container.findViewById(R.id.gps_title)
            "smm" -> v = fragment.container.findViewById(R.id.smm_title)
        }
        // A missing argument bundle, a missing "1" value or an unknown name leaves v null, and
        // nothing is posted. Otherwise the scroll is queued on scrollView instead of running
        // during this call.
        if (v != null) {
            fragment.scrollView.post(MultiTaskRunnable(fragment, 0, v))
        }
    }
}
