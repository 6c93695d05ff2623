/*
 * Carries an optional Google Play purchase token and plan ID, both defaulting to null.
 */
package com.talrivio.network_api.entities.userv2

import androidx.annotation.Keep

@Keep
data class CreateGooglePlaySubscriptionArgs(
        val purchaseToken: String? = null,
        val planID: String? = null)
