package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Restriction
import kotlin.jvm.internal.Lambda

// Returns true when the restriction has to stay expanded: it isn't collapsible, it has apps,
// or one of its actions has a timer or a timetable.
internal class ExcludedFromCollapseRestriction(
    private val restrictionApps: HashMap<Int, List<Int>>,
    private val restrictionActionsToTimers: HashMap<Pair<Int, Int>, Set<Long>>,
    private val restrictionActionsToTimetables: HashMap<Pair<Int, Int>, Set<Long>>
) : Lambda<Boolean>(1), Function1<Restriction, Boolean> {
    override operator fun invoke(it: Restriction): Boolean {
        // A restriction with apps is excluded even when marked collapse.
        if (!it.collapse || restrictionApps.containsKey(it.id)) return true

        // Timers and timetables are keyed by restriction id and action index; with no actions both
        // checks are false.
        if (it.actions.indices.any { index ->
                restrictionActionsToTimers.containsKey(
                    it.id to index
                )
            })
            return true

        return it.actions.indices.any { index ->
            restrictionActionsToTimetables.containsKey(
                it.id to index
            )
        }
    }
}
