package app.lockscreen

import android.widget.Toast
import com.talrivio.R
import com.talrivio.services.PreventUninstallService

/**
 * Action that emits a small toast indicating the system UI was entered.
 */
internal class ShowSystemUiToast(
    private val service: PreventUninstallService,
) : () -> Unit {
    override fun invoke() {
        // Uses the application context, so the toast needs no activity in front.
        Toast
            .makeText(service.applicationContext, R.string.entered_system_ui, Toast.LENGTH_SHORT)
            .show()
    }
}
