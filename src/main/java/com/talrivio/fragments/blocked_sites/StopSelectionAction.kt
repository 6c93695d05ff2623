/*
 * Ends selection mode by clearing the selected flag on every domain of the chosen list, then
 * posting false to isSelecting.
 */
package com.talrivio.fragments.blocked_sites

import kotlin.jvm.internal.Lambda

internal class StopSelectionAction(
    private val isBlacklist: Boolean,
    private val viewModel: BlockedSitesViewModel
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        deselectAll()
    }

    fun deselectAll() {
        // Works on a copy of the last cached list for the chosen mode.
        val data = (if (isBlacklist) viewModel.lastBlacklist else viewModel.lastWhitelist).copy()
        viewModel.setDomains(isBlacklist, data.domains.map { it.copy().apply {  isSelected = false  } }.toMutableList() )
        viewModel.isSelecting.postValue(false)
    }
}
