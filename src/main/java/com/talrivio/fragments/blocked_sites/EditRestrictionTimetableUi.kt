/*
 * Value holder with the same id, flags and actions as EditRestrictionTimerUi, but with an optional
 * UiTimetable in place of the timer.
 */
package com.talrivio.fragments.blocked_sites

data class EditRestrictionTimetableUi(
    val isNew: Boolean,
    val isBase: Boolean,
    val action: Int,
    val baseAction: Int,
    val id: Long,
    val timetable: UiTimetable?
)
