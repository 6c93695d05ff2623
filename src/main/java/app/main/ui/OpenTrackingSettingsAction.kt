/*
 * Callable that opens settings_fragment through the fragment's nav controller, passing a Bundle
 * whose key "1" holds gps_tracking, with no NavOptions.
 */
package app.main.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment

class OpenTrackingSettingsAction(private val receiver: MainFragment) : () -> Unit {
    override operator fun invoke() {
        val fragment = receiver
        val bundle = Bundle()
        bundle.putString("1", "gps_tracking")
        fragment.findNavController().navigate(R.id.settings_fragment, bundle, null)
    }
}
