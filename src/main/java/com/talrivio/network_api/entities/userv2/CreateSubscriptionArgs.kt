/*
 * Bundles a resubscribe flag, false by default, with optional Google Play purchase arguments, null
 * by default.
 */
package com.talrivio.network_api.entities.userv2

import androidx.annotation.Keep

@Keep
data class CreateSubscriptionArgs(val resubscribe: Boolean = false,
                                  val googlePlay: CreateGooglePlaySubscriptionArgs? = null)
