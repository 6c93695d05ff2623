/*
 * Each tap shows a new AlertDialog with the MIT License title, the license_mit text and a Close
 * button that only dismisses.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class MitLicenseSpan (private val context: Context): ClickableSpan() {
    override fun onClick(view: View) {
        AlertDialog.Builder(context)
            .setTitle("MIT License")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.license_mit)
            .show()
    }
}
