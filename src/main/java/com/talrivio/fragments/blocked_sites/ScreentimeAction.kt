package com.talrivio.fragments.blocked_sites

/**
 * The item whose timers or timetables are being edited: a category, restriction (negative id),
 * app or domain id.
 */
data class ScreentimeAction(
    val actionType: ScreentimeActionType,
    val id: Int
)
