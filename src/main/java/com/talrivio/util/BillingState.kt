package com.talrivio.util

/** The state of SubscriptionViewModel's billing connection and purchase flow. */
enum class BillingState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    PURCHASING,
    FAILED
}
