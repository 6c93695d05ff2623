package settings

import com.talrivio.fragments.SettingsFragment

/** The SMM options under OCR can be changed only while OCR is on. */
class OcrToggleAction(private val enabled: Boolean, private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        listOf(
            fragment.smmOcrAllAppsOuter, fragment.smmOcrAllAppsCheckbox,
            fragment.smmOcrScreenshotsOuter, fragment.smmOcrScreenshotsCheckbox,
            fragment.smmOcrScreenshotBlurOuter, fragment.smmOcrScreenshotBlurCheckbox,
        ).forEach { it.isEnabled = enabled }
    }
}
