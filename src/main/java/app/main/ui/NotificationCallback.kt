/*
 * Callback picked by kind: 0 queues an EnterPinResultHandler on the controller view model; any
 * other value opens settings_fragment with key "1" set to nudity_detection.
 */
package app.main.ui

import android.os.Bundle
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment
import androidx.navigation.fragment.findNavController

class NotificationCallback(
    val fragment: MainFragment,
    val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                fragment.getControllerViewModel().requests.enqueue(EnterPinResultHandler(fragment))
            }

            else -> {
                // Uses the same argument key "1" that the GPS settings actions fill with
                // gps_tracking.
                val bundle = Bundle()
                bundle.putString("1", "nudity_detection")
                fragment.findNavController().navigate(R.id.settings_fragment, bundle, null)
            }
        }
    }
}
