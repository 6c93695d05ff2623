package com.talrivio.fragments.blocked_sites

/**
 * Only collapseState distinguishes a structural collapse-button row. isTooltip distinguishes a
 * tooltip row.
 */
data class UiCategory(
        // These two let you know whether the Category is a "structural" category (ie, is used as a
        // collapse button for categories, purely there to make the data more digestible), or a
        // tooltip.
        val isTooltip: Boolean,
        val collapseState: UiCategoryCollapseState?,

        val id: Int,
        val name: String,
        val description: String,
        var showDescription: Boolean,
        val frozen: Boolean,
        val indented: Boolean,  // Whether, by default, the item gets indented when displayed
        var collapsed: Boolean, // The collapse state of the category
        var isSearchResult: Boolean?, // Whether the category is displayed as a search result
        val state: UiCategoryState,
        val childIndices: MutableList<Int>, // Indices in displayed list of category's child Categories
        val appIndices: List<Int>?,
        var timerSummary: CharSequence,
        var timetableSummary: CharSequence
) {
    /**
     * Only state is deep-copied. The lists, collapseState and summaries are shared with the
     * original, while the var flags are copied by value.
     */
    fun deepCopy() = UiCategory(isTooltip, collapseState, id, name, description, showDescription,
            frozen, indented, collapsed, isSearchResult, state.deepCopy(), childIndices, appIndices,
            timerSummary, timetableSummary)
}
