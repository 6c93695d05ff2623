/*
 * Holds a subscription's state: active flag, status text, next bill value and optional Google Play
 * details.
 */
package com.talrivio.network_api.entities.userv2

import androidx.annotation.Keep

/**
 * Only canSubscribeGooglePlay is a var, so it can change after construction.
 */
@Keep
data class Subscription(
        val isActive: Boolean,
        val status: String,
        val nextBill: Long,
        var canSubscribeGooglePlay: Boolean,
        val googlePlaySubscription: GooglePlaySubscription? = null)
