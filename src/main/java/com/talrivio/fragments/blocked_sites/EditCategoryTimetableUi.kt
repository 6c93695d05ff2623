/*
 * Value holder for an id, two flags and an optional UiTimetable, with equality and copy generated
 * from these fields.
 */
package com.talrivio.fragments.blocked_sites

data class EditCategoryTimetableUi(
    val isNew: Boolean,
    val id: Long,
    val timetable: UiTimetable?,
    val selected: Boolean
)
