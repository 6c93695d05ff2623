/*
 * Pairs a two-int range with whether that range is collapsed.
 */
package com.talrivio.fragments.blocked_sites

data class UiCategoryCollapseState(
        val range: Pair<Int, Int>,
        val isCollapsed: Boolean
)
