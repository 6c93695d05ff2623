/*
 * Category list paired with a lookup from category id to list index.
 */
package com.talrivio.fragments.blocked_sites

data class CategoryData(
    var categories: MutableList<UiCategory>,
    val idToIdx: Map<Int, Int>
)
