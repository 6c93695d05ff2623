/*
 * Enumerates seven states: loading, four kinds of failure, OK, and CHANGES.
 */
package com.talrivio.fragments.blocked_sites

enum class BlockedSitesUiState {
    LOADING,
    FAILED_SIGNED_OUT,
    FAILED_ACCOUNT_ACCESS_REVOKED,
    FAILED_NEED_REAUTH,
    FAILED_UNKNOWN,
    OK,
    CHANGES
}
