package app.selection

import com.talrivio.screens.app_selection.AppSelectionState

/**
 * Invoked from search bar: show only items whose label contains the search query
 */
class FilterAction(
    private val query: String
) : (AppSelectionState) -> AppSelectionState
{
    override fun invoke(state: AppSelectionState): AppSelectionState
    {
        state.apps.forEach {
            // An empty query matches every label, since contains("") is true.
            it.isVisible = it.label.contains(query, ignoreCase = true)
        }

        return state
    }
}
