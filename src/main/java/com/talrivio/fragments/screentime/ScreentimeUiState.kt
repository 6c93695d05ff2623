/*
 * Holds one screen state: loading flag, optional error, loaded summary, offline flag.
 */
package com.talrivio.fragments.screentime

data class ScreentimeUiState(
    val isLoading: Boolean = false,
    val error: ScreentimeErrorType? = null,
    val data: ScreentimeSummary? = null,
    val wasOffline: Boolean = false
)
