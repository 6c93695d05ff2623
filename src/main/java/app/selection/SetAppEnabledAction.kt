/*
 * Flips the selection of one item through applyToggle with a null target, then schedules a
 * debounced VPN restart. It returns the same mutated state for runTransaction to publish.
 */
package app.selection

import com.talrivio.screens.app_selection.AppSelectionState
import servicecontrol.ServiceController

/**
 * Toggles the item at the given position
 */
class SetAppEnabledAction(
    private val viewModel: AppSelectionViewModel,
    private val vpnController: ServiceController,
    private val position: Int
) : (AppSelectionState) -> AppSelectionState
{
    override fun invoke(state: AppSelectionState): AppSelectionState
    {
        AppSelectionViewModel.applyToggle(viewModel, vpnController, state, position, null)
        // VPN restart debounced
        viewModel.vpnRestartDebouncer.run(null)

        return state
    }
}
