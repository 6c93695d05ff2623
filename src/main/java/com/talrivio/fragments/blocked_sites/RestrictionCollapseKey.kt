/*
 * Sort-key selector that maps an (Int, Restriction) pair to 0 when excludedFromCollapse accepts
 * its restriction, and to 1 otherwise.
 */
package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Restriction
import kotlin.jvm.functions.Function1

internal class RestrictionCollapseKey(private val excludedFromCollapse: (Restriction) -> Boolean) :
    Function1<Pair<Int, Restriction>, Comparable<*>?> {
    override fun invoke(p: Pair<Int, Restriction>): Comparable<*>? {
        // Under ascending order the 0 keys come first, so accepted restrictions sort ahead of the
        // rest.
        return if (excludedFromCollapse(p.second)) 0 else 1
    }
}
