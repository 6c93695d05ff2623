/*
 * Row model for a timer list, with an isNew flag and a selected state.
 */
package com.talrivio.fragments.blocked_sites

data class EditCategoryTimerUi (
    val isNew: Boolean,
    val id: Long,
    val timer: UiTimer?,
    val selected: Boolean
) {
    /**
     * Matches equals field by field, except that timers are compared with UiTimer.listEquals; two
     * null timers count as equal.
     */
    fun listEquals(other: EditCategoryTimerUi): Boolean {
        return isNew == other.isNew &&
                id == other.id &&
                selected == other.selected &&
                ( (timer == null && other.timer == null) ||
                        (timer != null && timer.listEquals(other.timer)) )
    }
}
