package com.talrivio.screens.registration.registration

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

/** Grants the registration page's permission requests (the camera, for scanning a code). */
class ChromeClient : WebChromeClient() {
    override fun onPermissionRequest(request: PermissionRequest) {
        request.grant(request.resources)
    }
}
