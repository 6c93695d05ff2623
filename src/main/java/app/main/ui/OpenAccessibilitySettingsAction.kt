package app.main.ui

import com.talrivio.fragments.main.MainFragment

/**
 * Callback that opens the accessibility settings for the fragment on every invocation.
 */
class OpenAccessibilitySettingsAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        MainFragment.openAccessibilitySettings(fragment)
    }
}
