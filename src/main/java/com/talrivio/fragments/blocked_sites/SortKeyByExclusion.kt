/*
 * Builds a sort key for an indexed category from the wrapped exclusion predicate.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Category
import kotlin.jvm.internal.Lambda

internal class SortKeyByExclusion(
    private val excludedFromCollapse: (Category) -> Boolean
) : Lambda<Comparable<*>>(1), Function1<Pair<Int, Category>, Comparable<*>> {
    /**
     * Categories that stay expanded get 0 and the rest get 1, so an ascending sort lists them
     * first.
     */
    override operator fun invoke(it: Pair<Int, Category>) =
        if (excludedFromCollapse(it.second)) 0 else 1
}
