/*
 * Holds a dropdown label plus block and screentime flags.
 */
package com.talrivio.fragments.blocked_sites

data class UiCategoryDropdownAction(
        val label: CharSequence,
        val isBlock: Boolean,
        val isScreentime: Boolean
)
