/*
 * Drops every selected entry from the blacklist or whitelist and stores what remains through
 * setDomains. It then posts CHANGES and ends selection mode by posting false to isSelecting.
 */
package com.talrivio.fragments.blocked_sites


internal class RemoveSelectedSitesAction(private val isBlacklist: Boolean, private val model: BlockedSitesViewModel) :
    Function0<Unit> {
    override fun invoke() {
        val last = if (isBlacklist) model.lastBlacklist else model.lastWhitelist
        val data = last.copy()
        val remainingDomains = data.domains.filter { !it.isSelected }.toMutableList()
        model.setDomains(isBlacklist, remainingDomains)
        model.main.postValue(BlockedSitesUiState.CHANGES)
        model.isSelecting.postValue(false)
    }
}
