package app.selection

/**
 * Invoked from search bar: show only items whose label contains the search query
 */
class FilterAction(
    private val query: String
) : (AppListState) -> AppListState
{
    override fun invoke(state: AppListState): AppListState
    {
        state.apps.forEach {
            // An empty query matches every label, since contains("") is true.
            it.visible = it.label.contains(query, ignoreCase = true)
        }

        return state
    }
}
