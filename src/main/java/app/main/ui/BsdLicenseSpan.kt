/*
 * Clickable text span that, on each tap, builds and shows a platform AlertDialog with a BSD
 * 3-Clause title, the bsd_3_clause_new text and a Close button.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class BsdLicenseSpan (private val context: Context): ClickableSpan() {
    override fun onClick(view: View) {
        AlertDialog.Builder(context)
            .setTitle("BSD 3-Clause \"New\" or \"Revised\" License")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.bsd_3_clause_new)
            .show()
    }
}
