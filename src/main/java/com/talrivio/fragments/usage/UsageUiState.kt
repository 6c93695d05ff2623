/*
 * Usage screen states: loading, four failure reasons, empty, or ready.
 */
package com.talrivio.fragments.usage

enum class UsageUiState {
    LOADING,

    FAILED_SIGNED_OUT,
    FAILED_ACCOUNT_ACCESS_REVOKED,
    FAILED_NEED_REAUTH,
    FAILED_UNKNOWN,

    NO_ALERTS,

    OK
}
