/*
 * Sort-key selector that returns the Int half of an (Int, Restriction) pair, so pairs order by
 * that number.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Restriction
import kotlin.jvm.functions.Function1

internal object RestrictionIdKey : Function1<Pair<Int, Restriction>, Comparable<*>?> {
    override fun invoke(p: Pair<Int, Restriction>): Comparable<*>? {
        return p.first
    }
}
