/*
 * Shows a Material alert dialog in the fragment's context with the GPS tracking title, the
 * tracking error message and an OK button handled by CancelDialogListener.
 */
package app.main.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment

class GpsTrackingErrorDialogAction(private val fragment: MainFragment):
    Function0<Unit> {

    override fun invoke() {
        MaterialAlertDialogBuilder(fragment.requireContext()).apply {
            setTitle(R.string.gps_tracking)
            setMessage(R.string.gps_tracking_error)
            setPositiveButton(R.string.ok,  CancelDialogListener())
        }.show()
    }
}
