package app.lockscreen

import android.widget.Toast
import com.talrivio.services.PreventUninstallService

/**
 * Action that shows an arbitrary message as a toast.
 */
internal class ShowMessageToast(
    private val service: PreventUninstallService,
    private val message: String,
) : () -> Unit {
    override fun invoke() {
        // Shows the text exactly as passed, for the short toast duration.
        Toast
            .makeText(service.applicationContext, message, Toast.LENGTH_SHORT)
            .show()
    }
}
