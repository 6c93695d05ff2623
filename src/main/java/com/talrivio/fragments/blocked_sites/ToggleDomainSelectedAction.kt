/*
 * Flips the selected flag of the domain with the given id in the blacklist or whitelist, stores
 * the list, then recomputes whether selection mode is on.
 */
package com.talrivio.fragments.blocked_sites

import kotlin.jvm.internal.Lambda

internal class ToggleDomainSelectedAction(
    private val isBlacklist: Boolean,
    private val viewModel: BlockedSitesViewModel,
    private val id: Int
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        val data = (if (isBlacklist) viewModel.lastBlacklist else viewModel.lastWhitelist).copy()
        // The id must be in idToIdx, or this throws NullPointerException.
        val idx = data.idToIdx[id]!!

        data.domains[idx] = data.domains[idx].copy().apply {
            isSelected = !isSelected
        }
        viewModel.setDomains(isBlacklist, data.domains)

        viewModel.isSelecting.postValue(viewModel.isSelectingByDomainData(data))
    }
}
