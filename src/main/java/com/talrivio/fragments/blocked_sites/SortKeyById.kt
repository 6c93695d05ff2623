/*
 * Uses the pair's first element, the integer index, as the sort key and ignores the category.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Category
import kotlin.jvm.internal.Lambda

internal object SortKeyById : Lambda<Comparable<*>>(1), Function1<Pair<Int, Category>, Comparable<*>> {
    override operator fun invoke(it: Pair<Int, Category>) = it.first
}
