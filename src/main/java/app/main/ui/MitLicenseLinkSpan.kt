/*
 * Clickable text span that opens a plain AlertDialog titled MIT License when tapped, showing the
 * license text resource and a Close button that only dismisses it.
 */
package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class MitLicenseLinkSpan(private val context: Context): ClickableSpan() {
    override fun onClick(widget: View) {
        AlertDialog.Builder(context)
            .setTitle("MIT License")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.license_mit)
            .show()
    }

}
