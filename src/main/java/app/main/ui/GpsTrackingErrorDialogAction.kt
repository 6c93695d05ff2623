package app.main.ui

import com.talrivio.R
import com.talrivio.fragments.main.MainFragment

class GpsTrackingErrorDialogAction(private val fragment: MainFragment):
    Function0<Unit> {

    /**
     * Needs an attached fragment, since requireContext throws IllegalStateException otherwise.
     */
    override fun invoke() {
        z4.b_2(fragment.requireContext()).apply {
            g(R.string.gps_tracking)
            d(R.string.gps_tracking_error)
            f(R.string.ok,  CancelDialogListener())
        }.c()
    }
}
