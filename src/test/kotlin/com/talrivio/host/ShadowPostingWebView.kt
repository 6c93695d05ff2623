package com.talrivio.host

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The host's part of WebView.postUrl: Android loads the page with the form data; Robolectric's
 * WebView drops the call. This keeps the last page posted, as Robolectric keeps the last page
 * loaded. Registered in robolectric.properties.
 */
@Implements(WebView::class)
class ShadowPostingWebView : ShadowWebView() {
    /** The address and form data of the last postUrl. */
    var lastPost: Pair<String, String>? = null

    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        lastPost = url to String(postData)
    }
}
