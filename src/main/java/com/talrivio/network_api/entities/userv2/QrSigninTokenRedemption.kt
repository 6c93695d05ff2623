/*
 * Holds four required non-null strings: device ID, DNS token, auth token and email.
 */
package com.talrivio.network_api.entities.userv2

import androidx.annotation.Keep

@Keep
data class QrSigninTokenRedemption(
        val deviceID: String,
        val dnsToken: String,
        val authToken: String,
        val email: String)
