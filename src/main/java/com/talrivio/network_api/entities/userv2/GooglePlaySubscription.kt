/*
 * Pairs a subscription ID with its purchase token; both are required and non-null.
 */
package com.talrivio.network_api.entities.userv2

import androidx.annotation.Keep

@Keep
data class GooglePlaySubscription(
        val subscriptionID: String,
        val purchaseToken: String)
