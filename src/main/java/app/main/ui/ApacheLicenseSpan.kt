package app.main.ui

import android.app.AlertDialog
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View

import com.talrivio.R

class ApacheLicenseSpan (private val context: Context): ClickableSpan() {
    override fun onClick(view: View) {
        // Opens a dialog with the Apache License 2.0 text; the Close button only dismisses it.
        AlertDialog.Builder(context)
            .setTitle("Apache License 2.0")
            .setPositiveButton(R.string.close, null)
            .setMessage(R.string.license_apache_2)
            .show()
    }
}
