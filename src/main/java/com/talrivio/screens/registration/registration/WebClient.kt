package com.talrivio.screens.registration.registration

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.guard.ServerConfig

/**
 * The registration page's client: a finished load marks the page loaded, so render shows it.
 * Pages on the server's host stay in the webview; other links open outside.
 */
class WebClient(private val activity: RegisterActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        activity.registerViewModel.update { state: RegisterState -> state.copy(regWebviewLoaded = true) }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.host.equals(ServerConfig.host, ignoreCase = true)) return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW).setData(request.url))
        } catch (ignored: ActivityNotFoundException) {
        }
        return true
    }
}
