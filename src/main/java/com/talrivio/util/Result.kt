package com.talrivio.util

/**
 * What SubscriptionViewModel reports through its data and init callbacks: how an init ended, or
 * why a purchase failed.
 */
enum class Result {
    INIT_SUCCESS,
    INIT_FAILED,
    PURCHASE_FAILED_BILLING,
    PURCHASE_FAILED_CONFLICT,
    PURCHASE_FAILED_UNKNOWN
}
