package app.selection

/**
 * Makes every item in the list visible
 */
object SelectAllAction : (AppListState) -> AppListState
{
    override fun invoke(state: AppListState): AppListState
    {
        // Items are changed in place rather than replaced.
        state.apps.forEach { it.visible = true }

        return state
    }
}
