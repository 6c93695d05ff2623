package app.selection

import com.talrivio.screens.app_selection.AppSelectionState
import servicecontrol.ServiceController

/**
 * Applies the target state to all items
 */
class SetAllEnabledAction(
    private val viewModel: AppSelectionViewModel,
    private val vpnController: ServiceController,
    private val enabled: Boolean
) : (AppSelectionState) -> AppSelectionState
{
    override fun invoke(state: AppSelectionState): AppSelectionState
    {
        // Each item is set and stored one at a time, and one debounced restart follows for the
        // whole batch.
        for (pos in state.apps.indices) {
            // Every item gets the target state
            AppSelectionViewModel.applyToggle(
                viewModel,
                vpnController,
                state,
                pos,
                enabled
            )
        }

        // VPN restart debounced
        viewModel.vpnRestartDebouncer.run(null)

        return state
    }
}
