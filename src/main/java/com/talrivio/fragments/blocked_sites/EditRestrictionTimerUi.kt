/*
 * Value holder for an id, two flags, two Int actions and an optional UiTimer, compared by field
 * values.
 */
package com.talrivio.fragments.blocked_sites

data class EditRestrictionTimerUi(
    val isNew: Boolean,
    val isBase: Boolean,
    val action: Int,
    val baseAction: Int,
    val id: Long,
    val timer: UiTimer?
)
