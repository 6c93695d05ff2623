/*
 * Sort-key selector that maps an (Int, Category) pair to 0 when excludedFromCollapse accepts its
 * category, and to 1 otherwise.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Category
import kotlin.jvm.functions.Function1

internal class CategoryCollapseKey(private val excludedFromCollapse: (Category) -> Boolean) :
    Function1<Pair<Int, Category>, Comparable<*>?> {
    override fun invoke(p: Pair<Int, Category>): Comparable<*>? {
        // Under ascending order the 0 keys come first, so accepted categories sort ahead of the
        // rest.
        return if (excludedFromCollapse(p.second)) 0 else 1
    }
}
