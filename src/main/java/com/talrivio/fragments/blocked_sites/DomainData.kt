/*
 * Holds a domain list together with an index from id to position.
 */
package com.talrivio.fragments.blocked_sites

data class DomainData(
    val domains: MutableList<UiDomain>,
    val idToIdx: Map<Int, Int>
)
