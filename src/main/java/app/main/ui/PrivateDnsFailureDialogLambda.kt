/*
 * Shows an AppCompat alert with the no_fix_private_dns title and message; the OK button reuses the
 * battery-optimization label and, having no listener, only dismisses.
 */
package app.main.ui

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.talrivio.R

class PrivateDnsFailureDialogLambda(private val context: Context) : () -> Unit {
    override fun invoke() {
        with(AlertDialog.Builder(context)) {
            setTitle(context.getText(R.string.no_fix_private_dns_title))
            setMessage(context.getText(R.string.no_fix_private_dns_message))
            setPositiveButton(R.string.no_battery_optimization_ok, null)
            show()
        }
    }
}
