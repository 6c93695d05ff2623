package app.selection

import com.talrivio.screens.app_selection.AppSelectionState

/**
 * Makes every item in the list visible
 */
object ShowAllAction : (AppSelectionState) -> AppSelectionState
{
    override fun invoke(state: AppSelectionState): AppSelectionState
    {
        // Items are changed in place rather than replaced.
        state.apps.forEach { it.isVisible = true }

        return state
    }
}
