package com.talrivio.screens.registration.registration

import android.net.Uri
import android.os.Build
import app.guard.ServerConfig
import kotlin.jvm.internal.Ref

/**
 * Reauthentication of a registered device: loads the reauth page for the account (its id from the
 * stored token), the device and its DNS token, with the device metadata argument.
 */
class StoreSessionAction(
    private val activity: RegisterActivity,
    private val accountId: Ref.ObjectRef<String>,
    private val deviceId: String?,
    private val dnsToken: String?,
    private val metadataArg: String?,
) : () -> Unit {
    override fun invoke() {
        activity.binding.regWebview.loadUrl("https://" + ServerConfig.getOrigin() +
                "/device-reauth?titlebar=0&os=android&type=mobile&name=" + Uri.encode(Build.MODEL) +
                "&account-id=" + Uri.encode(accountId.element) + "&device-id=" + Uri.encode(deviceId) +
                "&dns-token=" + Uri.encode(dnsToken) + (metadataArg ?: ""))
    }
}
