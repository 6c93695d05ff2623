package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talrivio.network_api.entities.categoriesv2.AppRule

class BlockedSitesViewModel(application: Application) : AndroidViewModel(application) {

    // Timers and timetables that newly screentimed categories and apps join
    private var lastScreentimeSelection: Pair<Set<Long>, Set<Long>>? = null
    
    fun toggleCategory(categoryId: Int) {
        backgroundTask {
            val newCategories = lastCategories.copy()
            val newApps = lastAppData.copy()
            val categoryIdx = newCategories.idToIdx[categoryId]!!
            // A category leaving SCREENTIME drops its screentime links first, so cycling on never
            // carries old timer or timetable memberships into the next state.
            if (newCategories.categories[categoryIdx].state.cycleState == UiCategoryCycleState.SCREENTIME) {
                unSelectCategoryScreentime(newCategories, categoryIdx)
            }
            val category = newCategories.categories[categoryIdx].deepCopy()
            category.state.cycleState = category.state.cycleState!!.next()
            if (category.childIndices.isNotEmpty()) {
                for (child in category.childIndices) {
                    val childCategory = newCategories.categories[child].deepCopy()
                    // Children follow the parent only when expanded, not collapse-managed, and not
                    // excluded from search (isSearchResult null or true); other children keep
                    // their own state.
                    if (!childCategory.collapsed && childCategory.collapseState == null && childCategory.isSearchResult != false) {
                        childCategory.state.cycleState = category.state.cycleState
                        newCategories.categories[child] = childCategory

                        for (app in childCategory.appIndices ?: emptyList()) {
                            setAppStateImpl(newApps, app, category.state.cycleState!!)
                        }
                    }
                }
            }
            for (app in category.appIndices ?: emptyList()) {
                setAppStateImpl(newApps, app, category.state.cycleState!!)
            }
            newCategories.categories[categoryIdx] = category
            
            // A category that has just entered SCREENTIME with no memberships joins the timers and
            // timetables last chosen. One that already has memberships keeps them.
            if (lastScreentimeSelection != null) {
                if (category.state.cycleState == UiCategoryCycleState.SCREENTIME && category.state.timerMemberships!!.isEmpty() && category.state.timetableMemberships!!.isEmpty()) {
                    val (timersToAdd, timetablesToAdd) = lastScreentimeSelection!!
                    val newTimers = getAndCopyLastTimers()
                    val newTimetables = getAndCopyLastTimetables()
                    for (x in timersToAdd) addCategoryTimerImpl(newTimers, newCategories, newApps, categoryId, x)
                    for (x in timetablesToAdd) addCategoryTimetableImpl(newTimetables, newCategories, newApps, categoryId, x)
                    setTimers(newTimers)
                    setTimetables(newTimetables)
                }
            }

            // postValue delivers on the main thread later, so lastAppData (read from apps.value)
            // may not yet show this change to a task that runs straight after.
            categories.postValue(newCategories)
            apps.postValue(newApps)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }
    
    fun setDescriptionsShown(isShown: Boolean) {
        backgroundTask {
            val newCategories = lastCategories.copy()
            newCategories.categories = newCategories.categories.map {
                // Each category is deep-copied so the list already posted is not changed.
                val category = it.deepCopy()
                category.showDescription = isShown
                return@map category
            }.toMutableList()

            categories.postValue(newCategories)
            descriptionsShown.postValue(isShown)
        }
    }
    
    var nextDomainId = 0
    val blacklist: MutableLiveData<DomainData> by lazy { MutableLiveData<DomainData>() }
    lateinit var lastBlacklist: DomainData
    val whitelist: MutableLiveData<DomainData> by lazy { MutableLiveData<DomainData>() }
    private lateinit var lastWhitelist: DomainData
    
    private fun createDomainData(newDomains: List<UiDomain>): DomainData {
        // If two domains share an id, the later index wins.
        val idToIdx = HashMap<Int, Int>()
        for ((index, domain) in newDomains.withIndex()) {
            idToIdx[domain.id] = index
        }
        return DomainData(newDomains, idToIdx)
    }
    
    private fun setDomains(isBlacklist: Boolean, domainData: DomainData) {
        if (isBlacklist) {
            // The last* fields are set right away, unlike the posted value, so a task that runs
            // next reads this data.
            lastBlacklist = domainData
            blacklist.postValue(domainData)
        } else {
            lastWhitelist = domainData
            whitelist.postValue(domainData)
        }
    }

    private fun setDomains(isBlacklist: Boolean, newDomains: List<UiDomain>) {
        setDomains(isBlacklist, createDomainData(newDomains))
    }
    
    fun removeSelectedSites(isBlacklist: Boolean) {
        backgroundTask(RemoveSelectedSitesTask(isBlacklist, this))
    }

    fun stopSelection(isBlacklist: Boolean) {
        backgroundTask(StopSelectionTask(isBlacklist, this))
    }
    
    fun addDomain(isBlacklist: Boolean, domain: String) {
        backgroundTask(AddDomainTask(isBlacklist, this, domain))
    }
    
    fun putDomain(isBlacklist: Boolean, id: Int, domain: String) {
        backgroundTask(PutDomainTask(isBlacklist, this, id, domain))
    }
    
    /**
     * Throws if that list has never been set.
     */
    fun isSelecting(isBlacklist: Boolean) = isSelectingByDomainData(if (isBlacklist) lastBlacklist.copy() else lastWhitelist.copy())

    private fun isSelectingByDomainData(data: DomainData) = data.domains.any { it.isSelected }
    
    fun toggleDomainSelected(isBlacklist: Boolean, id: Int) {
        backgroundTask(ToggleDomainSelectedTask(isBlacklist, this, id))
    }
    
    val apps: MutableLiveData<AppData> by lazy { MutableLiveData<AppData>() }
    private val lastAppData: AppData
        get() = apps.value ?: AppData(ArrayList(), emptyMap())
    var currAppId = 0

    // Also records, by index in newApps, which apps belong to each category and restriction
    private fun getUiApps(newApps: List<AppRule>?, catApps: MutableMap<Int, MutableList<Int>>, uiApps: MutableMap<Int, MutableList<Int>>): MutableList<UiApp> {
        // A null rule list gives an empty list and leaves both maps unchanged.
        return if (newApps == null) {
            ArrayList()
        } else {
            // Indices recorded in catApps and uiApps are positions in newApps, which match
            // positions in the returned list. For example, the third app in category 5 adds 2 to
            // catApps[5].
            newApps.mapIndexed { index, it ->
                if (it.categories != null && it.categories.isNotEmpty()) {
                    for (x in it.categories) {
                        var group = catApps[x]
                        if (group == null) {
                            group = ArrayList()
                        }
                        group.add(index)
                        catApps[x] = group
                    }
                }
                if (it.restrictions != null && it.restrictions.isNotEmpty()) {
                    for (x in it.restrictions) {
                        var group = uiApps[x]
                        if (group == null) {
                            group = ArrayList()
                        }
                        group.add(index)
                        uiApps[x] = group
                    }
                }

                appToUiApp(it)
            }.toMutableList()
        }
    }

    /**
     * currAppId only grows, so each UiApp gets an id unused so far in this ViewModel, even across
     * reloads. Blocked rules start as BLOCK and all others as OFF.
     */
    private fun appToUiApp(app: AppRule) = UiApp(currAppId++, app.id, app.name, null, if (app.blocked) UiCategoryCycleState.BLOCK else UiCategoryCycleState.OFF, LinkedHashSet(), LinkedHashSet(), "", "")
    
    private fun createAppData(newApps: MutableList<UiApp>): AppData {
        val idToIdx = HashMap<Int, Int>()
        for ((index, app) in newApps.withIndex()) {
            idToIdx[app.id] = index
        }
        return AppData(newApps, idToIdx)
    }
    
    fun toggleApp(appId: Int) {
        backgroundTask {
            val newApps = lastAppData.copy()
            // Throws if appId is not in the current data. The result is an index, which the timer
            // and timetable helpers below take.
            val app = newApps.idToIdx[appId]!!

            val uiApp = newApps.apps[app].copy()
            uiApp.state = uiApp.state.next()

            if (uiApp.state == UiCategoryCycleState.OFF)
                unSelectAppScreentime(uiApp)

            newApps.apps[app] = uiApp
            
            // Same rule as for categories: an app entering SCREENTIME with no memberships joins
            // the last chosen timers and timetables.
            if (lastScreentimeSelection != null) {
                if (uiApp.state == UiCategoryCycleState.SCREENTIME && uiApp.timerMemberships.isEmpty() && uiApp.timetableMemberships.isEmpty()) {
                    val (timersToAdd, timetablesToAdd) = lastScreentimeSelection!!
                    val newTimers = getAndCopyLastTimers()
                    val newTimetables = getAndCopyLastTimetables()
                    for (x in timersToAdd) addAppTimerImpl(newTimers, newApps, app, x)
                    for (x in timetablesToAdd) addAppTimetableImpl(newTimetables, newApps, app, x)
                    setTimers(newTimers)
                    setTimetables(newTimetables)
                }
            }

            apps.postValue(newApps)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    /**
     * Takes an index into newApps.apps, not an app id. An unchanged state returns early, so
     * nothing is copied and screentime links stay as they are.
     */
    private fun setAppStateImpl(newApps: AppData, app: Int, state: UiCategoryCycleState) {
        // The app is copied and put back rather than changed in place, so the previously posted
        // AppData is left as it was.
        val uiApp = newApps.apps[app].copy()
        if (uiApp.state == state)
            return
        // Screentime links are cleared before the state is set, so an app turned OFF never keeps
        // timer or timetable memberships.
        if (state == UiCategoryCycleState.OFF)
            unSelectAppScreentime(uiApp)
        uiApp.state = state
        newApps.apps[app] = uiApp
    }

    private fun setAppState(appId: Int, state: UiCategoryCycleState) {
        backgroundTask {
            val newApps = lastAppData.copy()
            setAppStateImpl(newApps, appId, state)
            apps.postValue(newApps)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

}
