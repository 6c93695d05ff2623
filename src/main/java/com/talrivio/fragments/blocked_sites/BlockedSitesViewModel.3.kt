package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.talrivio.R
import com.talrivio.network_api.entities.categoriesv2.Category
import com.talrivio.network_api.entities.categoriesv2.Restriction
import com.talrivio.util.Util

class BlockedSitesViewModel(
    application: Application
) : AndroidViewModel(application) {

    // stores last updated situation
    internal var lastBlacklist: DomainData? = null
    internal var lastWhitelist: DomainData? = null

    private fun getMemberDescriptionWithData(
        categoryIds: Set<Int>,
        restrictionActions: Map<Int, Int>,
        appIds: Set<Int>,
        domainIds: Set<Int>,
        categoryData: CategoryData?,
        appData: AppData?,
        domainData: DomainData?
    ): String {
        val descParts = mutableListOf<String>()
        // we have category data
        if (categoryData != null) {
            for (id in categoryIds) {
                // Every id in the sets must be present in the matching idToIdx map, or the !!
                // throws.
                descParts += categoryData.categories[categoryData.idToIdx[id]!!].name
            }
            for ((id, actionIdx) in restrictionActions) {
                // Restrictions share category data with categories under negated ids (see
                // restrictionToUiCategory), so restriction id 7 is looked up as -7.
                val restriction = categoryData.categories[categoryData.idToIdx[-id]!!]
                descParts += "${restriction.name} (" +
                    restriction.state.dropdownState!!.actions[actionIdx].label +
                    ")"
            }
        }
        // we have app data
        if (appData != null) {
            for (id in appIds) {
                descParts += appData.apps[appData.idToIdx[id]!!].name + " App"
            }
        }
        // we have domain data
        if (domainData != null) {
            for (id in domainIds) {
                descParts += domainData.domains[domainData.idToIdx[id]!!].domain
            }
        }
        // return
        return Util.listToString(descParts, 10)
    }

    private fun calcTimetableMemberDescriptionWithData(
        timetable: UiTimetable,
        categoryData: CategoryData?,
        appData: AppData?,
        domainData: DomainData?
    ) {
        timetable.memberDescription = getMemberDescriptionWithData(
            timetable.categories, timetable.restrictionActions, timetable.apps, timetable.domains,
            categoryData, appData, domainData
        )
    }

    private fun calcTimetableMemberDescription(timetable: UiTimetable) {
        // Timetable descriptions resolve domains against the last blacklist.
        calcTimetableMemberDescriptionWithData(
            timetable, categories.value, apps.value, lastBlacklist
        )
    }

    private fun calcTimerMemberDescriptionWithData(
        timer: UiTimer,
        categoryData: CategoryData?,
        appData: AppData?,
        domainData: DomainData?
    ) {
        timer.memberDescription = getMemberDescriptionWithData(
            timer.categories, timer.restrictionActions, timer.apps, timer.domains,
            categoryData, appData, domainData
        )
    }

    private fun calcTimerMemberDescription(timer: UiTimer) {
        // Timer descriptions resolve domains against the last whitelist.
        calcTimerMemberDescriptionWithData(timer, categories.value, apps.value, lastWhitelist)
    }

    // returns the time of the only timetable, or the number of timetables
    private fun getTimetableSummary(
        timetables: Map<Long, UiTimetable>, memberships: Set<Long>
    ): CharSequence {
        return when {
            // No memberships gives an empty summary rather than a count of zero.
            memberships.isEmpty() -> ""
            memberships.size == 1 ->
                tools.getTimetableTimeString(
                    timetables[memberships.toList()[0]]!!.activeTimes.activeTimes)
            else -> "${memberships.size} timetables"
        }
    }

    // returns the duration of the only timer, or the number of timers
    private fun getTimerSummary(
        timers: Map<Long, UiTimer>, memberships: Set<Long>
    ): CharSequence {
        return when {
            memberships.isEmpty() -> ""
            memberships.size == 1 -> {
                val timer = timers[memberships.toList()[0]]!!
                tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            }
            else -> "${memberships.size} timers"
        }
    }

    // returns the time and action of the only timetable, or the number of timetables
    private fun getRestrictionTimetableSummary(
        restriction: UiCategory, timetables: Map<Long, UiTimetable>
    ): CharSequence {
        val actionToMemberships = restriction.state.dropdownActionToTimetableMemberships!!
        // Returning early here is required: reduce throws on an empty collection.
        if (actionToMemberships.isEmpty()) return ""
        // Membership counts are summed across all actions, e.g. two actions with 1 and 2
        // timetables give 3.
        val mCount = actionToMemberships.entries.map { it.value.size }.reduce { a, b -> a + b }
        return when {
            mCount == 1 -> {
                val (actionIdx, memberships) = actionToMemberships.entries.toList()[0]
                val timetable = timetables[memberships.toList()[0]]!!
                tools.getTimetableTimeString(timetable.activeTimes.activeTimes).toString() +
                " (" + restriction.state.dropdownState!!.actions[actionIdx].label + ")"
            }
            else -> "$mCount timetables"
        }
    }

    // returns the duration and action of the only timer, or the number of timers
    private fun getRestrictionTimerSummary(
        restriction: UiCategory, timers: Map<Long, UiTimer>
    ): CharSequence {
        val actionToMemberships = restriction.state.dropdownActionToTimerMemberships!!
        if (actionToMemberships.isEmpty()) return ""
        // Membership counts are summed across all actions, e.g. two actions with 1 and 2 timers
        // give 3.
        val mCount = actionToMemberships.entries.map { it.value.size }.reduce { a, b -> a + b }
        return when {
            mCount == 1 -> {
                val (actionIdx, memberships) = actionToMemberships.entries.toList()[0]
                val timer = timers[memberships.toList()[0]]!!
                tools.formatTimerDuration(timer.day, timer.maxTimeSecs).toString() +
                " (" + restriction.state.dropdownState!!.actions[actionIdx].label + ")"
            }
            else -> "$mCount timers"
        }
    }

    private fun restrictionToUiCategory(
        restriction: Restriction,
        restrictionApps: Map<Int, List<Int>>,
        collapseExcludeFunc: (Restriction) -> (Boolean)
    ): UiCategory {
        val dropdownState = UiCategoryDropdownState(
            mutableListOf<UiCategoryDropdownAction>().also { list ->
                for (name in restriction.actions) {
                    list += UiCategoryDropdownAction(
                        name, name.contains("block", ignoreCase = true), false
                    )
                }
            },
            restriction.action, restriction.action, false, false
        )
        // Checked before the screentime action is appended; that action has isBlock false, so it
        // would not change the result.
        dropdownState.hasBlockState = dropdownState.actions.any { it.isBlock }
        // The id is negated so restrictions and categories can share one idToIdx map without
        // colliding, e.g. restriction 3 is stored as -3.
        return UiCategory(
            false, null,
            -restriction.id, restriction.displayName, "", isExpanded = false,
            false, hasParent = false, isExclude = !collapseExcludeFunc(restriction),
            recursiveSearchCache = null,
            state = UiCategoryState(null, null, null, dropdownState, hashMapOf(), hashMapOf()),
            memberIndices = mutableListOf(), appIndices = restrictionApps[restriction.id],
            memberDescription = "", scheduleDescription = "",
        ).also { uiCat ->
            uiCat.state.dropdownState!!.actions +=
                UiCategoryDropdownAction(
                    tools.context.getString(R.string.restriction_screentime),
                    isBlock = false, isScreentime = true
                )
        }
    }

    private fun categoryToUiCategory(
        category: Category,
        categoryApps: Map<Int, List<Int>>,
        collapseExcludeFunc: (Category) -> (Boolean)
    ): UiCategory {
        // memberIndices is empty here because 0 until 0 is an empty range.
        return categoryToUiCategory(category, categoryApps, 0, 0, collapseExcludeFunc)
    }

    private fun categoryToUiCategory(
        category: Category,
        categoryApps: Map<Int, List<Int>>,
        memberIndicesStart: Int,
        memberIndicesEnd: Int,
        collapseExcludeFunc: (Category) -> (Boolean)
    ): UiCategory {
        return UiCategory(
            false, null,
            category.id, category.displayName, category.description, isExpanded = false,
            category.frozen, category.parent > 0, isExclude = !collapseExcludeFunc(category),
            recursiveSearchCache = null,
            state = UiCategoryState(
                if (category.action == 0) UiCategoryCycleState.BLOCK
                else UiCategoryCycleState.OFF,
                mutableSetOf(), mutableSetOf(), null, null, null
            ),
            memberIndices = (memberIndicesStart until memberIndicesEnd).toMutableList(),
            appIndices = categoryApps[category.id], memberDescription = "", scheduleDescription = "",
        )
    }

    private fun createCategoryData(
        newCategories: MutableList<UiCategory>
    ): CategoryData {
        return CategoryData(
            newCategories, newCategories.mapIndexed { i, cat -> cat.id to i }.toMap()
        )
    }

    fun updateCategoryDropdownState(
        categoryId: Int, checkedIdx: Int, baseOnly: Boolean
    ) {
        // run in background
        backgroundTask {
            // shallow copy of the category data
            val newCategories = lastCategories.copy()
            val categoryIdx = newCategories.idToIdx[categoryId]!!
            // Only the edited category is deep-copied; the copy is written back at the same index
            // once all changes are made.
            newCategories.categories[categoryIdx].deepCopy().let { category ->
                val showScreentime = category.state.dropdownState!!.showScreentime
                // assign apps correct states
                if (category.appIndices != null) {
                    val block = category.state.dropdownState!!.actions[
                        checkedIdx].isBlock
                    val screentime = category.state.dropdownState!!.actions[
                        checkedIdx].isScreentime
                    for (idx in category.appIndices!!) {
                        // Block takes precedence over screentime, and anything else turns the app
                        // off.
                        setAppState(idx, if (block) UiCategoryCycleState.BLOCK
                        else if (screentime) UiCategoryCycleState.SCREENTIME
                        else UiCategoryCycleState.OFF)
                    }
                }
                // set base state
                category.state.dropdownState!!.let {
                    // The screentime action is always appended last by restrictionToUiCategory, so
                    // only the final index selects screentime. With 4 actions, index 3 is
                    // screentime.
                    val isScreentime = (checkedIdx == it.actions.size - 1)
                    // Screentime is never stored as the base action, so the base keeps the last
                    // non-screentime choice.
                    if (!isScreentime) it.baseAction = checkedIdx
                    // set current state
                    if (!baseOnly) {
                        it.currAction = checkedIdx
                        it.showScreentime = isScreentime
                    }
                    // Screentime was shown before this change and is now off, so the restriction's
                    // screentime selection is cleared.
                    if (showScreentime && !it.showScreentime) {
                        unSelectRestrictionScreentime(category)
                    }
                }
                // copy to list
                newCategories.categories[categoryIdx] = category
            }
            // post
            categories.postValue(newCategories)
            // Posted after the new category data so observers of the change see the updated
            // categories.
            this.main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

}
