/*
 * Shows the given bitmap and an HTML-formatted sign-in hint, with the configured server host and
 * the account name underlined, when the binder is called as a no-argument function.
 */
package com.talrivio.screens.manage

import android.graphics.Bitmap
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import app.guard.ServerConfig

class SignInHintBinder(
    private val imageView: ImageView,
    private val bitmap: Bitmap,
    private val textView: TextView,
    private val accountName: String
) : () -> Unit {

    @Suppress("DEPRECATION")
    override fun invoke() {
        imageView.setImageBitmap(bitmap)
        textView.text = Html.fromHtml("Sign in to <u>${ServerConfig.host}</u> using <u>$accountName</u> in your web browser.")
    }
}
