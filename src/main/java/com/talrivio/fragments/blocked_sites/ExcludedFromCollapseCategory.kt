package com.talrivio.fragments.blocked_sites

import com.talrivio.network_api.entities.categoriesv2.Category
import kotlin.jvm.internal.Lambda

// Returns true when the category has to stay expanded: it isn't collapsible, or it or one of its
// children carries apps, timers or timetables, or a child has action 0.
internal class ExcludedFromCollapseCategory(
    private val catMap: HashMap<Int, Category>,
    private val categoryApps: HashMap<Int, List<Int>>,
    private val parentToChild: HashMap<Int, ArrayList<Category>>,
    private val categoryIdToTimers: HashMap<Int, Set<Long>>,
    private val categoryIdToTimetables: HashMap<Int, Set<Long>>
) : Lambda<Boolean>(1), Function1<Category, Boolean> {
    override operator fun invoke(it: Category): Boolean {
        // Collapsible only if it or its parent is marked collapse, its action isn't 0 and it has
        // no apps; a parent missing from catMap counts as not marked.
        val isCollapsable =
            (catMap[it.parent]?.collapse == true || it.collapse) && it.action != 0 && !categoryApps.containsKey(
                it.id
            )

        if (!isCollapsable) return true

        // Inner `it` is each child; a category without children in parentToChild skips this check.
        if (parentToChild[it.id]?.any {
                    it.action == 0
                    || categoryApps.containsKey(it.id)
                    || categoryIdToTimers.containsKey(it.id)
                    || categoryIdToTimetables.containsKey(it.id)
                } == true) return true

        return (categoryIdToTimers.containsKey(it.id)) || categoryIdToTimetables.containsKey(it.id)
    }
}
