/*
 * When invoked, shows a Material dialog warning about GPS tracking; requireContext throws unless
 * the fragment is attached.
 */
package app.main.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment

class GpsTrackingWarningAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        val dialog = MaterialAlertDialogBuilder(fragment.requireContext())
        dialog.setTitle(R.string.gps_tracking)
        dialog.setMessage(R.string.gps_tracking_warning)
        // Only a confirm button is added; what happens on confirm is left to
        // MainDialogPositiveListener.
        dialog.setPositiveButton(R.string.confirm, MainDialogPositiveListener(fragment))
        dialog.show()
    }
}
