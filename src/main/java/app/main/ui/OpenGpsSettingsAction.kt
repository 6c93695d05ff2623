/*
 * Navigates from the main fragment to settings_fragment with argument "1" set to gps_tracking;
 * OpenTrackingSettingsAction does exactly the same.
 */
package app.main.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment

class OpenGpsSettingsAction(private val receiver: MainFragment) : () -> Unit {
    override operator fun invoke() {
        val fragment = receiver
        val bundle = Bundle()
        bundle.putString("1", "gps_tracking")
        fragment.findNavController().navigate(R.id.settings_fragment, bundle, null)
    }
}
