/*
 * Appends a new domain entry to the blacklist or the whitelist, as isBlacklist selects, working on
 * a copy of the model's last list. It then passes the grown list to setDomains and posts CHANGES
 * to main.
 */
package com.talrivio.fragments.blocked_sites


internal class AddDomainAction (private val isBlacklist: Boolean, private val model: BlockedSitesViewModel, private val domain: String) : Function0<Unit> {
    override fun invoke() {
        val last = if (isBlacklist) model.lastBlacklist else model.lastWhitelist
        val data = last.copy()
        // model.nextDomainId++ gives the current id to the new entry and then increments the
        // counter, so the next add gets a different id.
        data.domains.add(
            UiDomain(
                model.nextDomainId++,
                domain,
                null,
                false,
                linkedSetOf(),
                linkedSetOf(),
                "",
                "",
                ))
        model.setDomains(isBlacklist, data.domains)
        model.main.postValue(BlockedSitesUiState.CHANGES)
    }
}
