package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.talrivio.network_api.entities.categoriesv2.Category
import com.talrivio.network_api.entities.categoriesv2.Restriction
import com.talrivio.util.PreferencesAccessor

/**
 * View model for the blocked-sites screen. setAllData turns the loaded rules, timers and
 * timetables into UI rows and posts them to the observed values.
 */
class BlockedSitesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the timer ids and timetable ids that all categories share. It is only replaced when
     * every category is on the same single set of each, and otherwise keeps its previous value.
     */
    private var lastScreentimeSelection: Pair<Set<Long>, Set<Long>>? = null
    /**
     * nextTimerId, nextTimetableId and nextDomainId only ever grow. A later load never lowers
     * them, so ids stay above anything seen earlier.
     */
    private var nextTimerId = 0L
    private var nextTimetableId = 0L
    private var nextDomainId = 0

    /**
     * data.rules, data.timers and data.timetables must all be non-null, or the !! calls throw.
     * Every package name referenced by a timer or timetable must be among the rule apps.
     */
    private fun setAllData(data: BlockingDataGetter){
        val uiTimers = HashMap<Long, UiTimer>()
        val timersPerDaytime = HashMap<Pair<String, Long>, MutableList<Long>>()
        val uiTimetables = HashMap<Long, UiTimetable>()
        val timetablesPerTimes = HashMap<String, MutableList<Long>>()
        var uiWhitelist = LinkedHashMap<String, UiDomain>()
        var uiBlacklist = LinkedHashMap<String, UiDomain>()
        var hasUnsaved = false

        if(data.rules!!.whitelist != null){
            // If the list holds the same domain twice, toMap keeps the last pair, so the earlier
            // id is used up but never appears.
            uiWhitelist = LinkedHashMap(data.rules!!.whitelist.map {Pair(it, UiDomain(nextDomainId++, it, null, false, mutableSetOf(), mutableSetOf(), "", "")) }.toMap())
        }

        if(data.rules!!.blacklist != null){
            uiBlacklist = LinkedHashMap(data.rules!!.blacklist.map {Pair(it, UiDomain(nextDomainId++, it, null, false, mutableSetOf(), mutableSetOf(), "", "")) }.toMap())
        }

        val categoryApps = HashMap<Int, List<Int>>()
        val restrictionTargets = HashMap<Int, List<Int>>()
        val uiApps = data.rules!!.apps.getUiApps(categoryApps, restrictionTargets)
        val packageNameToId = uiApps.associate { Pair(it.packageName, it.id) }
        val categoryTimers = HashMap<Int, MutableSet<Long>>()
        val categoryTimetables = HashMap<Int, MutableSet<Long>>()
        val restrictionTimers = HashMap<Pair<Int, Int>, MutableSet<Long>>()
        val restrictionTimetables = HashMap<Pair<Int, Int>, MutableSet<Long>>()
        val appTimers = HashMap<String, MutableSet<Long>>()
        val appTimetables = HashMap<String, MutableSet<Long>>()
        val whitelistTimers = HashMap<String, MutableSet<Long>>()
        val blacklistTimetables = HashMap<String, MutableSet<Long>>()

        //Build timers
        for(timerData in data.timers!!){
            val uiTimer = UiTimer(false, false, false, timerData.day, timerData.maxTimeSecs,
                HashSet(), HashMap(), HashSet(), HashSet(), "", "", false)

            // Timers only model whitelist domains. A blacklist entry marks the timer needsPut and
            // turns the screen state into CHANGES.
            if(timerData.customRules.blacklist?.isNotEmpty() == true){
                uiTimer.needsPut = true
                hasUnsaved = true
            }

            if(timerData.customRules.whitelist != null){
                for(website in timerData.customRules.whitelist){
                    val timerList = whitelistTimers[website] ?: HashSet()
                    timerList.add(timerData.id)
                    whitelistTimers[website] = timerList

                    // A timer can name a domain that is missing from the main whitelist. The
                    // domain is added here so the timer can refer to its id.
                    if(!uiWhitelist.containsKey(website)){
                        uiWhitelist[website] = UiDomain(nextDomainId++, website, null, false, mutableSetOf(), mutableSetOf(), "", "")
                    }
                    uiTimer.domains.add(uiWhitelist[website]!!.id)
                }
            }

            if(timerData.customRules.categories != null){
                for(category in timerData.customRules.categories){
                    // Timers flag action 0 and timetables flag action 1, so each side marks the
                    // action it does not represent.
                    if(category.action == 0){
                        uiTimer.needsPut = true
                        hasUnsaved = true
                    }

                    val timerList = categoryTimers[category.id] ?: HashSet()
                    timerList.add(timerData.id)
                    categoryTimers[category.id] = timerList

                    uiTimer.categories.add(category.id)
                }
            }

            if(timerData.customRules.apps != null){
                for(app in timerData.customRules.apps){
                    if(app.blocked){
                        uiTimer.needsPut = true
                        hasUnsaved = true
                    }

                    val timerList = appTimers[app.id] ?: HashSet()
                    timerList.add(timerData.id)
                    appTimers[app.id] = timerList

                    // Throws if the app's package name is not among uiApps.
                    uiTimer.apps.add(packageNameToId[app.id]!!)
                }
            }

            if(timerData.customRules.restrictions != null){
                for(restriction in timerData.customRules.restrictions){
                    // action indexes into actions, and a missing label throws. A label containing
                    // "block" (any case) is only flagged. It is not recorded in restrictionTimers
                    // or the timer's restrictionActions.
                    if(restriction.actions[restriction.action]!!.contains("block", true)) {
                        uiTimer.needsPut = true
                        hasUnsaved = true
                    }else {
                        val restrictionPair = Pair(restriction.id, restriction.action)
                        val timerList = restrictionTimers[restrictionPair] ?: HashSet()
                        timerList.add(timerData.id)
                        restrictionTimers[restrictionPair] = timerList

                        uiTimer.restrictionActions[restriction.id] = restriction.action
                    }
                }
            }

            val sameSpaceTimers = timersPerDaytime[Pair(timerData.day, timerData.maxTimeSecs)] ?: mutableListOf()
            sameSpaceTimers.add(timerData.id)
            timersPerDaytime[Pair(timerData.day, timerData.maxTimeSecs)] = sameSpaceTimers
            uiTimers[timerData.id] = uiTimer

            // Ends one past the largest id seen, so ids 3 and 7 give 8.
            if(timerData.id + 1 > nextTimerId){
                nextTimerId = timerData.id + 1
            }
        }

        //Build timetables
        for(timetableData in data.timetables!!){
            // The hash of the active times is the key that groups timetables with identical times.
            val timetable = UiTimetable(false, false, false, TimetableActiveTimes(timetableData.activeTimes),
                TimetableActiveTimes(timetableData.activeTimes).calcHash(), HashSet(), HashMap(), HashSet(), HashSet(), "", "")

            if(timetableData.customRules.whitelist != null){
                // Timetables only model blacklist domains, so any whitelist entry flags the
                // timetable.
                if(timetableData.customRules.whitelist.isNotEmpty()){
                    timetable.needsPut = true
                    hasUnsaved = true
                }
            }

            if(timetableData.customRules.blacklist != null){
                for(website in timetableData.customRules.blacklist){
                    val timerList = blacklistTimetables[website] ?: HashSet()
                    timerList.add(timetableData.id)
                    blacklistTimetables[website] = timerList

                    if(!uiBlacklist.containsKey(website)){
                        uiBlacklist[website] = UiDomain(nextDomainId++, website, null, false, mutableSetOf(), mutableSetOf(), "", "")
                    }
                    timetable.domains.add(uiBlacklist[website]!!.id)
                }
            }

            if(timetableData.customRules.categories != null){
                for(category in timetableData.customRules.categories){
                    if(category.action == 1){
                        timetable.needsPut = true
                        hasUnsaved = true
                    }

                    val timerList = categoryTimetables[category.id] ?: HashSet()
                    timerList.add(timetableData.id)
                    categoryTimetables[category.id] = timerList

                    timetable.categories.add(category.id)
                }
            }

            if(timetableData.customRules.apps != null){
                for(app in timetableData.customRules.apps){
                    // This mirrors the timer side: timers flag blocked apps, timetables flag
                    // unblocked ones.
                    if(!app.blocked){
                        timetable.needsPut = true
                        hasUnsaved = true
                    }

                    val timerList = appTimetables[app.id] ?: HashSet()
                    timerList.add(timetableData.id)
                    appTimetables[app.id] = timerList

                    timetable.apps.add(packageNameToId[app.id]!!)
                }
            }

            if(timetableData.customRules.restrictions != null){
                for(restriction in timetableData.customRules.restrictions){
                    val restrictionPair = Pair(restriction.id, restriction.action)
                    val timerList = restrictionTimetables[restrictionPair] ?: HashSet()
                    timerList.add(timetableData.id)
                    restrictionTimetables[restrictionPair] = timerList

                    timetable.restrictionActions[restriction.id] = restriction.action
                }
            }

            val sameSpaceTimetables = timetablesPerTimes[timetable.activeTimesHash] ?: mutableListOf()
            sameSpaceTimetables.add(timetableData.id)
            timetablesPerTimes[timetable.activeTimesHash] = sameSpaceTimetables
            uiTimetables[timetableData.id] = timetable

            if(timetableData.id + 1 > nextTimetableId){
                nextTimetableId = timetableData.id + 1
            }
        }

        //If all categories share at most one set of timers and one set of timetables,
        //remember those sets as the last screen-time selection
        val timerSelectedCategories = HashSet<Set<Long>>()
        val timetableSelectedCategories = HashSet<Set<Long>>()
        // Identical id sets collapse into one entry. For example, A={1,2} and B={1,2} give a
        // single set, and the selection becomes ({1,2}, {}). Categories with no timer add nothing.
        for(timerCats in categoryTimers.values){
            timerSelectedCategories.add(timerCats)
        }
        for(timetableCats in categoryTimetables.values){
            timetableSelectedCategories.add(timetableCats)
        }

        if(!(timerSelectedCategories.size > 1 || timetableSelectedCategories.size > 1)){
            val timerCategories = if(timerSelectedCategories.size == 1) timerSelectedCategories.toList()[0] else setOf()
            val timetableCategories = if(timetableSelectedCategories.size == 1) timetableSelectedCategories.toList()[0] else setOf()
            lastScreentimeSelection = Pair(timerCategories, timetableCategories)
        }

        //Build categories
        //Add extra for restrictions
        val uiCategories = ArrayList<UiCategory>(data.rules!!.categories.size + data.rules!!.restrictions.size)
        // Collapse headers take ids counting down from Int.MAX_VALUE, so each header gets its own
        // id.
        var collapsedGroupId = Int.MAX_VALUE

        // Counts rows that are not categories (tooltip and top-level headers). It widens the end
        // position of top-level collapse headers.
        var tooltipsToAdd = 0

        if(!PreferencesAccessor.dismissedBlockingTooltip(tools.getContext())){
            uiCategories.add(UiCategory(true, null, 0, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
            tooltipsToAdd++
        }

        if(data.rules!!.categories != null) {
            var previousCollapsedOrder = false

            val parentChildList = HashMap<Int, ArrayList<Category>>()
            val categoryIdMap = HashMap<Int, Category>()

            for (category in data.rules!!.categories) {
                categoryIdMap[category.id] = category
                // A parent above 0 marks a child. Every such category lands in its parent's list,
                // which is why the !! calls in excludedFromCollapse hold.
                if (category.parent > 0) {
                    val childList = parentChildList[category.parent] ?: ArrayList()
                    childList.add(category)
                    parentChildList[category.parent] = childList
                }
            }

            // Returns true when the category, a sibling (for a child) or a child (for a top-level
            // one) has apps, timers or timetables. Top-level categories also return true when they
            // have affiliates. Elvis binds tighter than >, so each test reads (size ?: 0) > 0.
            fun excludedFromCollapse(category: Category): Boolean{
                return if(category.parent > 0){
                    categoryApps[category.id]?.size ?: 0 > 0 ||
                    categoryTimers[category.id]?.size ?: 0 > 0 ||
                    categoryTimetables[category.id]?.size ?: 0 > 0 ||
                    parentChildList[category.parent]!!.any {
                        categoryApps[it.id]?.size ?: 0 > 0 ||
                        categoryTimers[it.id]?.size ?: 0 > 0 ||
                        categoryTimetables[it.id]?.size ?: 0 > 0
                    }
                }else{
                    category.affiliates?.size ?: 0 > 0 ||
                    categoryApps[category.id]?.size ?: 0 > 0 ||
                    categoryTimers[category.id]?.size ?: 0 > 0 ||
                    categoryTimetables[category.id]?.size ?: 0 > 0 ||
                    (parentChildList.containsKey(category.id) && parentChildList[category.id]!!.any {
                        categoryApps[it.id]?.size ?: 0 > 0 ||
                        categoryTimers[it.id]?.size ?: 0 > 0 ||
                        categoryTimetables[it.id]?.size ?: 0 > 0
                    })
                }
            }

            // Sorts false before true. The original index keeps ties in input order.
            val sortedCategories = data.rules!!.categories.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }

            for (category in sortedCategories) {
                if (category.parent > 0){
                    continue //Children are added together with their parent
                }else{
                    if (parentChildList.containsKey(category.id)) { //Has children
                        val categories = parentChildList[category.id]!!.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }
                        // The child range is worked out from the list size before any header or
                        // the parent row is added.
                        val curCategory = categoryToUiCategory(category, categoryApps, uiCategories.size + 1, uiCategories.size + categories.size + 1){ excludedFromCollapse(it)}
                        if(curCategory.collapsed){
                            if(!previousCollapsedOrder){ //First collapsedGroup of many
                                // The end covers every remaining row. With 10 categories (children
                                // included) and one counted row, the end is 12.
                                val position = Pair(uiCategories.size + 1, sortedCategories.size + 1 + tooltipsToAdd)
                                uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                                tooltipsToAdd++
                            }
                            // This flag is never reset, so at most one top-level header is added.
                            previousCollapsedOrder = true
                        }

                        // Children start from the parent's state, so a child header is added only
                        // under a parent that is not collapsed.
                        var previousCollapsedChild = curCategory.collapsed

                        uiCategories.add(curCategory)

                        for(childIdx in categories.indices){
                            val childCategory = categories[childIdx]
                            val curChild = categoryToUiCategory(childCategory, categoryApps){ excludedFromCollapse(it)}
                            if(curChild.collapsed){
                                if(!previousCollapsedChild) {
                                    // Widens the parent's child range by one to take in the
                                    // header. childIndices must not be empty, or last() throws.
                                    curCategory.childIndices.add(curCategory.childIndices.last() + 1) //Part of the collapsed
                                    // The end counts the children still to come. With 10 rows and
                                    // 4 children, a first collapsed child at index 1 gives (11,
                                    // 14).
                                    val position = Pair(uiCategories.size + 1, uiCategories.size + 1 + (categories.size - childIdx))
                                    uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, true, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                                    tooltipsToAdd++
                                }
                                previousCollapsedChild = true
                            }
                            uiCategories.add(curChild)
                        }
                    }else{ //No children
                        val curCategory = categoryToUiCategory(category, categoryApps) { excludedFromCollapse(it)}
                        if(curCategory.collapsed){
                            if(!previousCollapsedOrder) {
                                val position = Pair(uiCategories.size + 1, sortedCategories.size + 1 + tooltipsToAdd)
                                uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                                tooltipsToAdd++
                            }
                            previousCollapsedOrder = true
                        }
                        uiCategories.add(curCategory)
                    }
                }
            }
        }

        if(data.rules!!.restrictions != null){
            var previousCollapsedOrder = false

            // Only action 0 timer and timetable links count here.
            fun excludedFromCollapse(restriction: Restriction): Boolean{
                return restrictionTargets.containsKey(restriction.id) ||
                    restrictionTimers.containsKey(Pair(restriction.id, 0)) ||
                    restrictionTimetables.containsKey(Pair(restriction.id, 0))
            }

            val sortedRestrictions = data.rules!!.restrictions.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }

            for (restriction in sortedRestrictions) {
                val curCategory = restrictionToUiCategory(restriction, restrictionTargets) {excludedFromCollapse(it)}
                if(curCategory.collapsed){
                    if(!previousCollapsedOrder) {
                        // Restrictions come last, so this header runs to the end of the list.
                        val position = Pair(uiCategories.size + 1, Int.MAX_VALUE)
                        uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                    }
                    previousCollapsedOrder = true
                }
                uiCategories.add(curCategory)
            }
        }

        for(category in uiCategories){
            // Tooltip and header rows carry no membership state.
            if(category.isTooltip || category.collapseState != null){
                continue
            }

            // Positive ids are categories and negative ids are restrictions with the id negated.
            // The tooltip's id 0 is already skipped.
            if(category.id > 0){
                if(categoryTimers[category.id] != null){
                    // Mapping builds a new set, so later edits to the row leave the lookup maps
                    // unchanged.
                    category.state.timerMemberships = categoryTimers[category.id]!!.map { it.toLong() }.toMutableSet()
                }
                if(categoryTimetables[category.id] != null){
                    category.state.timetableMemberships = categoryTimetables[category.id]!!.map { it.toLong() }.toMutableSet()
                }
                // Both membership sets must be non-null here for every category row.
                if(category.state.timerMemberships!!.isNotEmpty() || category.state.timetableMemberships!!.isNotEmpty()){
                    category.state.cycleState = UiCategoryCycleState.SCREENTIME
                    category.timerSummary = getTimerSummary(uiTimers, category.state.timerMemberships!!)
                    category.timetableSummary = getTimetableSummary(uiTimetables, category.state.timetableMemberships!!)
                }
            }else if(category.id < 0){
                // Screen-time actions have no server key, so they are skipped.
                for((actionIdx, action) in category.state.dropdownState!!.actions.withIndex()){
                    if(!action.isScreentime){
                        val key = Pair(-category.id, actionIdx)
                        if(restrictionTimers[key] != null){
                            category.state.dropdownActionToTimerMemberships!![actionIdx] = restrictionTimers[key]!!.map { it.toLong() }.toMutableSet()
                        }
                        if(restrictionTimetables[key] != null){
                            category.state.dropdownActionToTimetableMemberships!![actionIdx] = restrictionTimetables[key]!!.map { it.toLong() }.toMutableSet()
                        }
                    }
                }
                if(category.state.dropdownActionToTimerMemberships!!.isNotEmpty() || category.state.dropdownActionToTimetableMemberships!!.isNotEmpty()){
                    // With any membership present, the row switches to its last action and shows
                    // screen time.
                    category.state.dropdownState!!.currAction = category.state.dropdownState!!.actions.size - 1
                    category.state.dropdownState!!.showScreentime = true
                    category.timerSummary = getRestrictionTimerSummary(category, uiTimers)
                    category.timetableSummary = getRestrictionTimetableSummary(category, uiTimetables)
                }
            }
        }

        for(app in uiApps){
            if(appTimers[app.packageName] != null){
                app.timerMemberships = appTimers[app.packageName]!!.map { it.toLong() }.toMutableSet()
            }
            if(appTimetables[app.packageName] != null){
                app.timetableMemberships = appTimetables[app.packageName]!!.map { it.toLong() }.toMutableSet()
            }
            if(app.timerMemberships.isNotEmpty() || app.timetableMemberships.isNotEmpty()) {
                app.state = UiCategoryCycleState.SCREENTIME
                app.timerSummary = getTimerSummary(uiTimers, app.timerMemberships)
                app.timetableSummary = getTimetableSummary(uiTimetables, app.timetableMemberships)
            }
        }

        // Whitelist domains only get timers and blacklist domains only get timetables, matching
        // what each side records.
        for(domain in uiWhitelist.values){
            if(whitelistTimers[domain.domain] != null){
                domain.timerMemberships = whitelistTimers[domain.domain]!!.map { it.toLong() }.toMutableSet()
            }
            if(domain.timerMemberships.isNotEmpty()){
                domain.timerSummary = getTimerSummary(uiTimers, domain.timerMemberships)
            }
        }

        for(domain in uiBlacklist.values){
            if(blacklistTimetables[domain.domain] != null){
                domain.timetableMemberships = blacklistTimetables[domain.domain]!!.map { it.toLong() }.toMutableSet()
            }
            if(domain.timetableMemberships.isNotEmpty()){
                domain.timetableSummary = getTimetableSummary(uiTimetables, domain.timetableMemberships)
            }
        }

        //Hide the descriptions
        descriptionsShown.postValue(false)

        // The row data must exist before the timer and timetable descriptions below, which are
        // built from it.
        val categoryData = createCategoryData(uiCategories)
        categories.postValue(categoryData)
        val appData = createAppData(uiApps)
        apps.postValue(appData)
        val whitelistData = createDomainData(ArrayList(uiWhitelist.values))
        val blacklistData = createDomainData((ArrayList(uiBlacklist.values)))
        setDomains(false, whitelistData)
        setDomains(true, blacklistData)

        //Visuals from rules/apps
        for(timer in uiTimers){
            calcTimerMemberDescriptionWithData(timer.value, categoryData, appData, whitelistData)
            timer.value.durationDescription = tools.formatTimerDuration(timer.value.day, timer.value.maxTimeSecs)
        }
        setTimers(LinkedHashMap(uiTimers))

        for(timetable in uiTimetables){
            calcTimetableMemberDescriptionWithData(timetable.value, categoryData, appData, blacklistData)
            timetable.value.timesDescription = tools.getTimetableTimeString(timetable.value.activeTimes.activeTimes)
        }
        setTimetables(LinkedHashMap(uiTimetables))

        // CHANGES when any loaded timer or timetable held a rule this screen flags.
        val uiState  = if(hasUnsaved) BlockedSitesUiState.CHANGES else BlockedSitesUiState.OK
        main.postValue(uiState)
    }
}
