package app.main.ui

import android.content.ComponentCallbacks
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment
import com.talrivio.services.PreventUninstallService

/**
 * which 0 requires target to be a MainFragment and opens settings; any other value requires a
 * PreventUninstallService, or the cast throws.
 */
class SettingsMenuAction(val target: ComponentCallbacks, val which: Int) : () -> Unit {

    override fun invoke() {
        when (which) {
            0 -> {
                val fragment = target as MainFragment
                fragment.findNavController().navigate(
                    R.id.settings_fragment,
                    Bundle().apply {
                        // Extra "1" is set to "smm" on the settings destination's arguments; no
                        // nav options are passed.
                        putString("1", "smm")
                    },
                    null
                )
            }
            else -> {
                (target as PreventUninstallService).isMainActivityInForeground = false
            }
        }
    }
}
