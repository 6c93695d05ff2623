/*
 * Works like the first BSD span: each tap builds a new dialog from the stored context, and Close
 * has no listener, so it only dismisses.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class BsdLicenseSpan2 (private val context: Context): ClickableSpan() {
    override fun onClick(view: View) {
        AlertDialog.Builder(context)
            .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.bsd_3_clause_new)
            .show()
    }
}
