/*
 * Every tap on this span shows a fresh dialog with the BSD 3-Clause title and bsd_3_clause_new
 * message, closed by a listener-less Close button.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class BsdLicenseSpan3 (private val context: Context): ClickableSpan() {
    override fun onClick(view: View) {
        AlertDialog.Builder(context)
            .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.bsd_3_clause_new)
            .show()
    }
}
