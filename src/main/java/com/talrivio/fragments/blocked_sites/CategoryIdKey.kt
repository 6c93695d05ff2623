/*
 * Sort-key selector that returns the Int half of an (Int, Category) pair, so pairs order by that
 * number.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Category
import kotlin.jvm.functions.Function1

internal object CategoryIdKey : Function1<Pair<Int, Category>, Comparable<*>?> {
    override fun invoke(p: Pair<Int, Category>): Comparable<*>? {
        return p.first
    }
}
