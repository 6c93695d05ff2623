/*
 * Holds mutable account details: email, subscription flags and the current subscription, if any.
 */
package com.talrivio.fragments.main

import com.talrivio.network_api.entities.userv2.Subscription

data class UserInfo(
    var email: String,
    var subscriptionInfoError: Boolean = false,
    var reauthRequired: Boolean = false,
    var subscriptionIsActive: Boolean = false,
    var subscription: Subscription?,
    var accountAccessRevoked: Boolean
) {
    /**
     * The generated copy() would share the subscription object, but this method calls copy() on it
     * instead; a null subscription stays null.
     */
    fun deepCopy(): UserInfo {
        return UserInfo(
            this.email,
            this.subscriptionInfoError,
            this.reauthRequired,
            this.subscriptionIsActive,
            this.subscription?.copy(),
            this.accountAccessRevoked
        )
    }
}
