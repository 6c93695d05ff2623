/*
 * Replaces the domain text of the entry with the given id in the blacklist or the whitelist. It
 * then stores the list through setDomains and posts CHANGES.
 */
package com.talrivio.fragments.blocked_sites


internal class PutDomainAction (private val isBlacklist: Boolean, private val model: BlockedSitesViewModel, private val id: Int, private val domain: String) : Function0<Unit> {
    override fun invoke() {
        val last = if (isBlacklist) model.lastBlacklist else model.lastWhitelist
        val data = last.copy()
        // The !! throws a NullPointerException when id has no entry in idToIdx.
        val idx = data.idToIdx[id]!!
        // The entry is copied and the copy is changed and written back at the same index, rather
        // than editing the existing entry object.
        val domain = data.domains[idx].copy()
        domain.domain = this.domain
        data.domains[idx] = domain
        model.setDomains(isBlacklist, data.domains)
        model.main.postValue(BlockedSitesUiState.CHANGES)
    }
}
