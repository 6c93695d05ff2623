/*
 * Turns fetched rules, timers and timetables into rows of categories, restrictions, apps and
 * domains, lets the UI edit their states and screen-time links, and sends the edited snapshots to
 * BlockingDataSetter on save. Most edits are tasks queued through backgroundTask and serialized by
 * one mutex, each copying the last data, editing the copy and posting it. Timers, timetables and
 * domain lists live in fields their setters update at once, while categories and apps are read
 * back from LiveData, whose value changes only after the main thread handles a post. Links are
 * kept on both sides: rows hold timer and timetable ids, and each timer or timetable holds its
 * members.
 */
package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.FAILED_ACCOUNT_ACCESS_REVOKED
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.FAILED_NEED_REAUTH
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.FAILED_SIGNED_OUT
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.FAILED_UNKNOWN
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.LOADING
import com.talrivio.util.ContextTools
import app.guard.Debouncer
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.views.device_selector.DeviceSelection
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.talrivio.network_api.entities.categoriesv2.Category
import com.talrivio.network_api.entities.categoriesv2.Restriction
import com.talrivio.R
import com.talrivio.util.Util
import com.talrivio.network_api.entities.categoriesv2.AppRule
import kotlin.math.floor
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.CHANGES
import kotlin.Pair
import kotlin.math.min

class BlockedSitesViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Created on first use from the Application; it supplies the device auth token, the formatted
     * timer and timetable strings, and the context used for preferences and string resources.
     */
    private val tools by lazy { ContextTools(getApplication<Application>()) }

    /**
     * Held for the whole body of each backgroundTask, so tasks never overlap and each one sees the
     * fields as the previous task left them. A kotlinx Mutex is not reentrant, but a task that
     * needs another step only queues a new task through launch, so the new task waits for the lock
     * instead of deadlocking.
     */
    private val mu = Mutex()

    // Runs the task on the view model scope, one task at a time.
    private fun backgroundTask(task: () -> Unit) {
        // launch returns at once; the body runs later in viewModelScope, which is cancelled when
        // the view model is cleared, and withLock releases the mutex even when the task throws.
        viewModelScope.launch {
            mu.withLock { task() }
        }
    }

    /**
     * Source of ids for every UiDomain that setAllData creates; it only counts up and load never
     * resets it, so ids stay distinct for the life of this view model. It is internal, so other
     * classes in the module can also draw ids from it.
     */
    internal var nextDomainId: Int = 0
    /**
     * Next id for a timer made by addAndSelectTimer; setAllData raises it to one past the largest
     * loaded timer id but never lowers it.
     */
    private var nextTimerId: Long = 0L
    /**
     * Next id for a timetable made by addAndSelectTimetable, kept the same way as nextTimerId.
     */
    private var nextTimetableId: Long = 0L
    /**
     * Overall screen state: LOADING while fetching, saving or resetting, one of the FAILED_ states
     * on error, OK or CHANGES after a load, and CHANGES after most edit tasks.
     */
    val main by lazy { MutableLiveData<BlockedSitesUiState>() }
    val descriptionsShown by lazy { MutableLiveData<Boolean>() }
    val accessibilityServiceEnabled by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds the id of the timetable being edited; stopEditingTimetable posts null to it.
     */
    val editingTimetable by lazy { MutableLiveData<Long>() }
    val isSelecting by lazy { MutableLiveData<Boolean>() }
    val editingScreentime by lazy { MutableLiveData<ScreentimeAction>() }
    val proPrompt by lazy { MutableLiveData<Boolean>() }
    val categories by lazy { MutableLiveData<CategoryData>() }
    /**
     * Observed copy of lastTimers; only setTimers posts to it.
     */
    val timers by lazy { MutableLiveData<Map<Long, UiTimer>>() }
    /**
     * Source of truth for timers: tasks read it through getAndCopyLastTimers and write it back
     * with setTimers, which replaces it at once, so later steps of the same task see the change
     * even before the posted LiveData value arrives.
     */
    private var lastTimers: Map<Long, UiTimer> = hashMapOf()
    val timetables by lazy { MutableLiveData<Map<Long, UiTimetable>>() }
    /**
     * Source of truth for timetables, kept in step with timetables by setTimetables in the same
     * way.
     */
    private var lastTimetables: Map<Long, UiTimetable> = hashMapOf()
    /**
     * Observed copy of lastBlacklist; only setDomains posts to it.
     */
    val blacklist by lazy { MutableLiveData<DomainData>() }
    // stores last updated situation
    /**
     * Timetable edits read from this list and commit with setDomains(true, ...).
     */
    internal var lastBlacklist: DomainData = DomainData(ArrayList(), emptyMap())
    /**
     * Observed copy of lastWhitelist; only setDomains posts to it.
     */
    val whitelist by lazy { MutableLiveData<DomainData>() }
    /**
     * Timer edits read from this list and commit with setDomains(false, ...).
     */
    internal var lastWhitelist: DomainData = DomainData(ArrayList(), emptyMap())
    /**
     * apps.value is itself the source of truth for apps; there is no separate field.
     */
    val apps by lazy { MutableLiveData<AppData>() }
    /**
     * Reads the LiveData value, so right after apps.postValue in the same task it still returns
     * the earlier data until the main thread handles the post; before the first load it yields an
     * empty AppData.
     */
    internal val lastAppData: AppData
        get() = apps.value ?: AppData(ArrayList(), emptyMap())
    /**
     * Same value as lastAppData, used by the per-app add and remove helpers.
     */
    private fun getLastAppData() = lastAppData
    /**
     * removeSearchString posts null here.
     */
    val numSearchResults by lazy { MutableLiveData<Map<Int, Int>>() }
    // Timers and timetables that newly screentimed categories and apps join
    /**
     * Holds the timer ids and timetable ids that all categories share. It is only replaced when
     * every category is on the same single set of each, and otherwise keeps its previous value.
     *
     * Last write wins. When a category has apps, the app updates run after the category's own
     * update and overwrite this, so it ends up holding the last app's memberships (timerIds,
     * timetableIds). After a removal it holds the last app's memberships as (timers, timetables);
     * the Pair keeps references to the app's own sets, not snapshots.
     */
    private var lastScreentimeSelection: Pair<Set<Long>, Set<Long>>? = null
    /**
     * Id source for UiApp rows in appToUiApp; it is never reset, so each load gives the apps new
     * ids, and an id kept from an earlier load no longer resolves through the new idToIdx.
     */
    private var currAppId: Int = 0
    /**
     * Each value passed to run ends up as a SearchDebouncerAction queued through backgroundTask,
     * so searches are serialized with the other edits; removeSearchString calls cancel on it.
     */
    private val searchDebouncer = Debouncer(200L, viewModelScope) { search: String ->
        backgroundTask(SearchDebouncerAction(this, search))
    }

    fun load(forDevice: DeviceSelection) {
        // LOADING is posted before any check, so the screen shows it even when a failure state
        // follows right after.
        main.postValue(LOADING)
        // Checks run in order: a missing token gives FAILED_SIGNED_OUT and a revoked account gives
        // FAILED_ACCOUNT_ACCESS_REVOKED; only when both pass is the fetch started.
        if (tools.getDeviceAuthToken() == null) {
            main.postValue(FAILED_SIGNED_OUT)
        } else if (PreferencesAccessor.getAccountAccessRevoked(getApplication<Application>())) {
            main.postValue(FAILED_ACCOUNT_ACCESS_REVOKED)
        } else {
            // The token is read a second time here; the null check above is what the !! relies on.
            BlockingDataGetter(getApplication<Application>(), forDevice, tools.getDeviceAuthToken()!!) {
                // An auth error from the fetch maps to FAILED_NEED_REAUTH and every other error to
                // FAILED_UNKNOWN, the same mapping that save and resetToDefaults use.
                if (it.hasError()) {
                    if (it.wasAuthError.get()) {
                        main.postValue(FAILED_NEED_REAUTH)
                    } else {
                        main.postValue(FAILED_UNKNOWN)
                    }
                } else {
                    // setAllData runs straight in this callback, not through backgroundTask, so it
                    // neither waits for nor holds the mutex; it rebuilds every list and replaces
                    // the timer, timetable and domain fields.
                    setAllData(it)
                    accessibilityServiceEnabled.postValue(it.appBlockingEnabled)
                }
            }
        }
    }

    /**
     * Requires a stored auth token, as the !! below throws otherwise. It sends the current
     * snapshots of categories, apps, both domain lists, timers and timetables; on success the
     * caller's overrideOnFinish runs instead of a reload, and with none given load refetches so
     * the screen shows what the server now holds.
     */
    @JvmOverloads
    fun save(forDevice: DeviceSelection, overrideOnFinish: (() -> Unit)? = null) {
        main.postValue(LOADING)
        BlockingDataSetter(
            tools.getDeviceAuthToken()!!,
            forDevice,
            lastCategories,
            lastAppData,
            lastBlacklist,
            lastWhitelist,
            lastTimers,
            lastTimetables
        ) {
            if (it.hasError()) {
                if (it.wasAuthError.get()) {
                    main.postValue(FAILED_NEED_REAUTH)
                } else {
                    main.postValue(FAILED_UNKNOWN)
                }
            }
            else {
                if (overrideOnFinish != null) {
                    overrideOnFinish()
                }
                else {
                    load(forDevice)
                }
            }
        }
    }

    /**
     * Asks BlockingDataResetter to reset the device's rules and reloads them with load on success;
     * like save it needs a stored auth token.
     */
    fun resetToDefaults(forDevice: DeviceSelection) {
        main.postValue(LOADING)
        BlockingDataResetter(tools.getDeviceAuthToken()!!, forDevice) {
            if (it.hasError()) {
                if (it.wasAuthError.get()) {
                    main.postValue(FAILED_NEED_REAUTH)
                } else {
                    main.postValue(FAILED_UNKNOWN)
                }
            }
            else load(forDevice)
        }
    }

    /**
     * Reads categories.value, so a post made earlier in the same task is not visible here yet;
     * category edits copy this, change the copy and post it.
     */
    internal val lastCategories: CategoryData
        get() = categories.value ?: CategoryData(ArrayList(), emptyMap())

    /**
     * The field changes at once and the LiveData later, so writes must go through here to keep
     * lastTimers and timers in step.
     */
    private fun setTimers(newTimers: Map<Long, UiTimer>) {
        lastTimers = newTimers
        timers.postValue(newTimers)
    }

    /**
     * Builds a new LinkedHashMap in lastTimers order whose values come from copy(); tasks edit
     * this map and hand it to setTimers, and the old map object itself is not changed.
     */
    private fun getAndCopyLastTimers(): MutableMap<Long, UiTimer> =
        lastTimers.mapValues { it.value.copy() }.toMap(LinkedHashMap())

    /**
     * Timetable counterpart of setTimers, with the same order of field write then post.
     */
    private fun setTimetables(newTimetables: Map<Long, UiTimetable>) {
        lastTimetables = newTimetables
        timetables.postValue(newTimetables)
    }

    /**
     * Timetable counterpart of getAndCopyLastTimers.
     */
    private fun getAndCopyLastTimetables(): MutableMap<Long, UiTimetable> =
        lastTimetables.mapValues { it.value.copy() }.toMap(LinkedHashMap())



    /**
     * Rebuilds every view list from a fetch in passes: domains, apps, timers, timetables, then
     * category and restriction rows, after which links are copied onto rows and summaries and
     * member texts are filled. Links are first gathered in maps keyed by category id, (restriction
     * id, action index), package name or domain string, because rows get their ids and indices
     * only later. Loaded rules the model does not keep in that form set needsPut on their timer or
     * timetable and make the final state CHANGES instead of OK. The !! on rules, timers and
     * timetables means all three must be present.
     */
    private fun setAllData(data: BlockingDataGetter){
        val uiTimers = HashMap<Long, UiTimer>()
        val timersPerDaytime = HashMap<Pair<String, Long>, MutableList<Long>>()
        val uiTimetables = HashMap<Long, UiTimetable>()
        val timetablesPerTimes = HashMap<String, MutableList<Long>>()
        var uiWhitelist = LinkedHashMap<String, UiDomain>()
        var uiBlacklist = LinkedHashMap<String, UiDomain>()
        // Set when any loaded timer or timetable is flagged needsPut; it picks between CHANGES and
        // OK at the end.
        var hasUnsaved = false

        if(data.rules!!.whitelist != null){
            // Each domain string gets a new id from nextDomainId. toMap keeps the later pair when
            // a string repeats, so a duplicate still uses up an id.
            uiWhitelist = LinkedHashMap(data.rules!!.whitelist.map {Pair(it, UiDomain(nextDomainId++, it, null, false, mutableSetOf(), mutableSetOf(), "", "")) }.toMap())
        }

        if(data.rules!!.blacklist != null){
            uiBlacklist = LinkedHashMap(data.rules!!.blacklist.map {Pair(it, UiDomain(nextDomainId++, it, null, false, mutableSetOf(), mutableSetOf(), "", "")) }.toMap())
        }

        // Filled by getUiApps with category id or restriction id mapped to the list indices of the
        // apps that name it; these become appIndices on the rows.
        val categoryApps = HashMap<Int, MutableList<Int>>()
        val restrictionTargets = HashMap<Int, MutableList<Int>>()
        val uiApps = getUiApps(data.rules!!.apps, categoryApps, restrictionTargets)
        // Timer and timetable rules name apps by package name while rows link apps by UiApp id; a
        // package missing from rules.apps makes the !! lookups below throw, and a repeated package
        // name keeps its last id.
        val packageNameToId = uiApps.associate { Pair(it.packageName, it.id) }
        // Reverse links gathered in the timer and timetable loops, keyed by what each rule names;
        // the membership pass near the end copies them onto the rows.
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
            // Loaded timers start with all three leading flags false; the membership sets and
            // restrictionActions are filled by the steps below.
            val uiTimer = UiTimer(false, false, false, timerData.day, timerData.maxTimeSecs,
                HashSet(), HashMap(), HashSet(), HashSet(), "", "", false)

            // Timers only keep allowed sites; a blacklist entry in a timer is not imported and
            // instead flags the timer needsPut.
            if(timerData.customRules.blacklist?.isNotEmpty() == true){
                uiTimer.needsPut = true
                hasUnsaved = true
            }

            if(timerData.customRules.whitelist != null){
                for(website in timerData.customRules.whitelist){
                    val timerList = whitelistTimers[website] ?: HashSet()
                    timerList.add(timerData.id)
                    whitelistTimers[website] = timerList

                    // A site named only by a timer still gets a whitelist row, so every domain id
                    // stored on the timer resolves in the whitelist.
                    if(!uiWhitelist.containsKey(website)){
                        uiWhitelist[website] = UiDomain(nextDomainId++, website, null, false, mutableSetOf(), mutableSetOf(), "", "")
                    }
                    uiTimer.domains.add(uiWhitelist[website]!!.id)
                }
            }

            if(timerData.customRules.categories != null){
                for(category in timerData.customRules.categories){
                    // A category with action 0, which categoryToUiCategory loads as BLOCK, is
                    // still linked to the timer, but the timer is flagged needsPut.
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
                    // A blocked app is still linked, with the same needsPut flag on the timer.
                    if(app.blocked){
                        uiTimer.needsPut = true
                        hasUnsaved = true
                    }

                    val timerList = appTimers[app.id] ?: HashSet()
                    timerList.add(timerData.id)
                    appTimers[app.id] = timerList

                    // The timer stores the UiApp id, while appTimers stays keyed by package name
                    // for the app pass below.
                    uiTimer.apps.add(packageNameToId[app.id]!!)
                }
            }

            if(timerData.customRules.restrictions != null){
                for(restriction in timerData.customRules.restrictions){
                    // The label of the chosen action decides: a label containing "block" in any
                    // case is left out of the timer and flags needsPut, while any other action is
                    // linked under the pair (restriction id, action index). The !! throws when no
                    // label is found for that index.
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

            // Example: loaded ids 3 and 7 leave nextTimerId at 8, so addAndSelectTimer never
            // reuses a loaded id; a larger value from an earlier load is kept.
            if(timerData.id + 1 > nextTimerId){
                nextTimerId = timerData.id + 1
            }
        }

        //Build timetables
        for(timetableData in data.timetables!!){
            // activeTimesHash is taken from a separate TimetableActiveTimes built from the same
            // activeTimes and keys the timetablesPerTimes grouping.
            val timetable = UiTimetable(false, false, false, TimetableActiveTimes(timetableData.activeTimes),
                TimetableActiveTimes(timetableData.activeTimes).calcHash(), HashSet(), HashMap(), HashSet(), HashSet(), "", "")

            // Timetables only keep blocked sites; whitelist entries are not imported and flag the
            // timetable needsPut.
            if(timetableData.customRules.whitelist != null){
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

                    // A site named only by a timetable still gets a blacklist row, so every domain
                    // id stored on the timetable resolves in the blacklist.
                    if(!uiBlacklist.containsKey(website)){
                        uiBlacklist[website] = UiDomain(nextDomainId++, website, null, false, mutableSetOf(), mutableSetOf(), "", "")
                    }
                    timetable.domains.add(uiBlacklist[website]!!.id)
                }
            }

            if(timetableData.customRules.categories != null){
                for(category in timetableData.customRules.categories){
                    // The flag is the reverse of the timer case: here action 1 flags needsPut and
                    // action 0 does not; the category is linked either way.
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
                    // Timetables expect blocked apps, so an unblocked one flags needsPut; it is
                    // still linked.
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
                // Unlike the timer loop, every restriction action is linked here, whatever its
                // label says.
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

            // Same id bookkeeping as for timers, feeding addAndSelectTimetable.
            if(timetableData.id + 1 > nextTimetableId){
                nextTimetableId = timetableData.id + 1
            }
        }

        //If all categories share at most one set of timers and one set of timetables,
        //remember those sets as the last screen-time selection
        val timerSelectedCategories = HashSet<Set<Long>>()
        // Each distinct set of timer ids and of timetable ids among the categories is collected;
        // set equality merges categories that share the same ids.
        val timetableSelectedCategories = HashSet<Set<Long>>()
        for(timerCats in categoryTimers.values){
            timerSelectedCategories.add(timerCats)
        }
        for(timetableCats in categoryTimetables.values){
            timetableSelectedCategories.add(timetableCats)
        }

        // Example: categories 5 and 9 both on timers {2}, with no timetables, give one timer set
        // and none for timetables, so the selection becomes ({2}, {}). If 9 were on {2, 3} there
        // would be two timer sets and the previous value stays. With no screen-time categories at
        // all it becomes ({}, {}), which is not null.
        if(!(timerSelectedCategories.size > 1 || timetableSelectedCategories.size > 1)){
            val timerCategories = if(timerSelectedCategories.size == 1) timerSelectedCategories.toList()[0] else setOf()
            val timetableCategories = if(timetableSelectedCategories.size == 1) timetableSelectedCategories.toList()[0] else setOf()
            lastScreentimeSelection = Pair(timerCategories, timetableCategories)
        }

        //Build categories
        //Add extra for restrictions
        val uiCategories = ArrayList<UiCategory>(data.rules!!.categories.size + data.rules!!.restrictions.size)
        // Rows go in this order: the tooltip unless dismissed, category rows with each parent's
        // children right after it, then restriction rows, with a collapse header before each run
        // of collapsed rows. Positions in uiCategories become childIndices, collapse ranges and
        // idToIdx, so any row added or removed shifts them all. Collapse headers take ids counting
        // down from Int.MAX_VALUE, one per header, so each header has its own key in idToIdx.
        var collapsedGroupId = Int.MAX_VALUE

        // Counts rows placed in the category section that sortedCategories does not include, the
        // tooltip and each category-section header, for the end bound of top-level collapse
        // ranges.
        var tooltipsToAdd = 0

        if(!PreferencesAccessor.dismissedBlockingTooltip(tools.context)){
            // The tooltip row has id 0; the membership pass skips it by isTooltip, and
            // dismissTooltip finds it by the same flag.
            uiCategories.add(UiCategory(true, null, 0, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
            tooltipsToAdd++
        }

        if(data.rules!!.categories != null) {
            var previousCollapsedOrder = false

            val parentChildList = HashMap<Int, ArrayList<Category>>()
            val categoryIdMap = HashMap<Int, Category>()

            for (category in data.rules!!.categories) {
                categoryIdMap[category.id] = category
                // Categories are grouped under their parent id; a parent of 0 or less marks a
                // top-level category.
                if (category.parent > 0) {
                    val childList = parentChildList[category.parent] ?: ArrayList()
                    childList.add(category)
                    parentChildList[category.parent] = childList
                }
            }

            // A row stays visible when it or a related row has apps, timers or timetables. A child
            // checks itself and every sibling, so all children of one parent always get the same
            // answer; a top-level row also stays visible when it has affiliates or any child with
            // data. Example: a parent whose only data is one timer on a child is visible, and so
            // are all its children.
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

            // Sorts collapsible rows, whose exclusion test is false, ahead of visible ones and
            // keeps the server order inside each group. Example: A with apps, B and C with
            // nothing, at indices 0 to 2, becomes B, C, A, so a single header can precede the
            // whole collapsed run.
            val sortedCategories = data.rules!!.categories.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }

            for (category in sortedCategories) {
                if (category.parent > 0){
                    continue //Children are added together with their parent
                }else{
                    if (parentChildList.containsKey(category.id)) { //Has children
                        // Children are sorted the same way, so collapsed children come before
                        // visible ones.
                        val categories = parentChildList[category.id]!!.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }
                        // The children will occupy the rows right after the parent, so
                        // childIndices start one past the parent's future index. Example: with
                        // only the tooltip present (size 1), a parent with 3 children lands at 1
                        // and gets childIndices 2, 3, 4.
                        val curCategory = categoryToUiCategory(category, categoryApps, uiCategories.size + 1, uiCategories.size + categories.size + 1){ excludedFromCollapse(it)}
                        if(curCategory.collapsed){
                            if(!previousCollapsedOrder){ //First collapsedGroup of many
                                // The header covers rows from the one after it up to
                                // sortedCategories.size + 1 + tooltipsToAdd, counted before this
                                // header is added; expandItems clamps that bound to the list size.
                                val position = Pair(uiCategories.size + 1, sortedCategories.size + 1 + tooltipsToAdd)
                                uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                                tooltipsToAdd++
                                // The header sits before the parent, so the children move down by one.
                                for (i in curCategory.childIndices.indices) curCategory.childIndices[i] += 1
                            }
                            // Later collapsed top-level rows reuse this header, since the flag
                            // never goes back to false within the section.
                            previousCollapsedOrder = true
                        }

                        // True when the rows just above are already under a collapse header; a
                        // collapsed parent's header covers its children, so they get no header of
                        // their own.
                        var previousCollapsedChild = curCategory.collapsed

                        uiCategories.add(curCategory)

                        for(childIdx in categories.indices){
                            val childCategory = categories[childIdx]
                            val curChild = categoryToUiCategory(childCategory, categoryApps){ excludedFromCollapse(it)}
                            if(curChild.collapsed){
                                if(!previousCollapsedChild) {
                                    // A visible parent with collapsed children gets a header among
                                    // them, and the header's row is added to childIndices.
                                    // Example: a parent at 4 with two children has [5, 6]; the
                                    // header goes to 5 with range (6, 8), childIndices become [5,
                                    // 6, 7] and the children land at 6 and 7. toggleCategory and
                                    // the add and remove helpers skip that header by its
                                    // collapseState.
                                    curCategory.childIndices.add(curCategory.childIndices.last() + 1) //Part of the collapsed
                                    val position = Pair(uiCategories.size + 1, uiCategories.size + 1 + (categories.size - childIdx))
                                    uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, true, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                                    tooltipsToAdd++
                                }
                                previousCollapsedChild = true
                            }
                            uiCategories.add(curChild)
                        }
                    }else{ //No children
                        // Same as the parent case without children; consecutive collapsed rows
                        // share the header of the first one.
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
            // The restriction section keeps its own run flag, and its headers are not counted in
            // tooltipsToAdd.
            var previousCollapsedOrder = false

            // Only action 0 is checked for timers and timetables, so a restriction with no target
            // apps that is linked only under another action index is collapsed.
            fun excludedFromCollapse(restriction: Restriction): Boolean{
                return restrictionTargets.containsKey(restriction.id) ||
                    restrictionTimers.containsKey(Pair(restriction.id, 0)) ||
                    restrictionTimetables.containsKey(Pair(restriction.id, 0))
            }

            // Same stable sort as the categories: collapsible restrictions first, then the rest in
            // server order.
            val sortedRestrictions = data.rules!!.restrictions.withIndex().map { Pair(it.index, it.value) }.sortedWith(compareBy( { excludedFromCollapse(it.second) }, { it.first })).map { it.second }

            for (restriction in sortedRestrictions) {
                val curCategory = restrictionToUiCategory(restriction, restrictionTargets) {excludedFromCollapse(it)}
                if(curCategory.collapsed){
                    if(!previousCollapsedOrder) {
                        // An end of Int.MAX_VALUE lets expandItems open every row from here to the
                        // end of the list once it is clamped.
                        val position = Pair(uiCategories.size + 1, Int.MAX_VALUE)
                        uiCategories.add(UiCategory(false, UiCategoryCollapseState(position, true), collapsedGroupId--, "", "", false, false, false, false, null, UiCategoryState(null, null, null, null, null, null), mutableListOf(), null, "", ""))
                    }
                    previousCollapsedOrder = true
                }
                uiCategories.add(curCategory)
            }
        }

        // Copies the gathered links onto the rows; tooltip and header rows carry no memberships
        // and are skipped. Positive ids are categories and negative ids are restrictions.
        for(category in uiCategories){
            if(category.isTooltip || category.collapseState != null){
                continue
            }

            if(category.id > 0){
                if(categoryTimers[category.id] != null){
                    // map and toMutableSet give the row its own set, apart from the categoryTimers
                    // set that lastScreentimeSelection may hold.
                    category.state.timerMemberships = categoryTimers[category.id]!!.map { it.toLong() }.toMutableSet()
                }
                if(categoryTimetables[category.id] != null){
                    category.state.timetableMemberships = categoryTimetables[category.id]!!.map { it.toLong() }.toMutableSet()
                }
                // The !! holds because categoryToUiCategory starts both sets empty; any link turns
                // the row to SCREENTIME, whatever action it was loaded with.
                if(category.state.timerMemberships!!.isNotEmpty() || category.state.timetableMemberships!!.isNotEmpty()){
                    category.state.cycleState = UiCategoryCycleState.SCREENTIME
                    category.timerSummary = getTimerSummary(uiTimers, category.state.timerMemberships!!)
                    category.timetableSummary = getTimetableSummary(uiTimetables, category.state.timetableMemberships!!)
                }
            }else if(category.id < 0){
                // Links are looked up under (restriction id, action index); the screentime entry
                // that restrictionToUiCategory appends last is skipped. Example: row -7 with links
                // under (7, 1) gets dropdownActionToTimerMemberships {1: those ids}.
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
                    // With any link, the dropdown selects its last entry, the screentime one, and
                    // shows screen-time details.
                    category.state.dropdownState!!.currAction = category.state.dropdownState!!.actions.size - 1
                    category.state.dropdownState!!.showScreentime = true
                    category.timerSummary = getRestrictionTimerSummary(category, uiTimers)
                    category.timetableSummary = getRestrictionTimetableSummary(category, uiTimetables)
                }
            }
        }

        // Apps are matched by package name; any link makes the app SCREENTIME, replacing the BLOCK
        // or OFF it was loaded with.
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

        // Whitelist rows only ever link to timers and blacklist rows only to timetables.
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

        // idToIdx covers every row id, tooltip and headers included.
        val categoryData = createCategoryData(uiCategories)
        categories.postValue(categoryData)
        val appData = createAppData(uiApps)
        apps.postValue(appData)
        val whitelistData = createDomainData(ArrayList(uiWhitelist.values))
        val blacklistData = createDomainData((ArrayList(uiBlacklist.values)))
        // setDomains stores both lists in lastWhitelist and lastBlacklist before posting, so the
        // domain fields are current from here on.
        setDomains(false, whitelistData)
        setDomains(true, blacklistData)

        //Visuals from rules/apps
        for(timer in uiTimers){
            // The fresh CategoryData, AppData and whitelist are passed in directly, because
            // categories.value and apps.value still hold the old data until the main thread
            // handles the posts above.
            calcTimerMemberDescriptionWithData(timer.value, categoryData, appData, whitelistData)
            timer.value.durationDescription = tools.formatTimerDuration(timer.value.day, timer.value.maxTimeSecs)
        }
        // Copying into a LinkedHashMap fixes the iteration order that getAndCopyLastTimers keeps
        // from now on.
        setTimers(LinkedHashMap(uiTimers))

        for(timetable in uiTimetables){
            calcTimetableMemberDescriptionWithData(timetable.value, categoryData, appData, blacklistData)
            // Timetables use the blacklist for their domain names, matching the rows they link to.
            timetable.value.timesDescription = tools.getTimetableTimeString(timetable.value.activeTimes.activeTimes)
        }
        setTimetables(LinkedHashMap(uiTimetables))

        // CHANGES when any loaded rule was flagged needsPut, else OK.
        val uiState  = if(hasUnsaved) BlockedSitesUiState.CHANGES else BlockedSitesUiState.OK
        main.postValue(uiState)
    }



    /**
     * Builds the member text of a timer or timetable in a fixed order: categories, then
     * restrictions as "name (action label)", then apps with " App" appended, then domains, joined
     * by Util.listToString(descParts, 10). A null data object leaves its part out. Every id must
     * be in the matching idToIdx, as the !! throws otherwise.
     */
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
                descParts += categoryData.categories[categoryData.idToIdx[id]!!].name
            }
            for ((id, actionIdx) in restrictionActions) {
                // Restriction rows are stored under the negative id, so the positive restriction
                // id from restrictionActions is negated for the lookup.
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

    /**
     * Stores the member text on a timetable, reading names from the data objects passed in.
     */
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

    /**
     * Reads names from categories.value and apps.value; timetables name blacklist rows, so
     * lastBlacklist is used.
     */
    private fun calcTimetableMemberDescription(timetable: UiTimetable) {
        calcTimetableMemberDescriptionWithData(
            timetable, categories.value, apps.value, lastBlacklist
        )
    }

    /**
     * Stores the member text on a timer, reading names from the data objects passed in.
     */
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
        // Timers name whitelist rows, so lastWhitelist supplies the domain names.
        calcTimerMemberDescriptionWithData(timer, categories.value, apps.value, lastWhitelist)
    }

    // returns the time of the only timetable, or the number of timetables
    private fun getTimetableSummary(
        timetables: Map<Long, UiTimetable>, memberships: Set<Long>
    ): CharSequence {
        // A single id must be present in timetables, or the !! throws. Example: three ids give "3
        // timetables".
        return when {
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
        // Example: one timer id gives that timer's formatted duration; two give "2 timers".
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
        // Counts links across all actions, so one timetable listed under two actions counts twice.
        // Example: {1: {4}} gives timetable 4's time text with action 1's label in brackets; {0:
        // {4}, 1: {5}} gives "2 timetables". reduce only runs on a non-empty map because of the
        // early return.
        val actionToMemberships = restriction.state.dropdownActionToTimetableMemberships!!
        if (actionToMemberships.isEmpty()) return ""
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
        // Timer counterpart of getRestrictionTimetableSummary, with the same counting rule.
        val actionToMemberships = restriction.state.dropdownActionToTimerMemberships!!
        if (actionToMemberships.isEmpty()) return ""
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

    /**
     * Builds a restriction row whose id is the negated restriction id; code elsewhere negates it
     * back to reach the restriction. Each action label becomes a dropdown entry marked as block
     * when the label contains "block" in any case, and the next two state fields both start at
     * restriction.action. The screentime entry is appended last, so its index is always
     * actions.size - 1, which updateCategoryDropdownState and setAllData rely on.
     */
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
        // Worked out before the screentime entry is appended, which has isBlock false anyway.
        dropdownState.hasBlockState = dropdownState.actions.any { it.isBlock }
        return UiCategory(
            false, null,
            -restriction.id, restriction.displayName, "", showDescription = false,
            false, indented = false, collapsed = !collapseExcludeFunc(restriction),
            isSearchResult = null,
            state = UiCategoryState(null, null, null, dropdownState, hashMapOf(), hashMapOf()),
            childIndices = mutableListOf(), appIndices = restrictionApps[restriction.id],
            timerSummary = "", timetableSummary = "",
        ).also { uiCat ->
            uiCat.state.dropdownState!!.actions +=
                UiCategoryDropdownAction(
                    tools.context.getString(R.string.restriction_screentime),
                    isBlock = false, isScreentime = true
                )
        }
    }

    /**
     * Used for rows without children: the 0 until 0 range gives an empty childIndices list.
     */
    private fun categoryToUiCategory(
        category: Category,
        categoryApps: Map<Int, List<Int>>,
        collapseExcludeFunc: (Category) -> (Boolean)
    ): UiCategory {
        return categoryToUiCategory(category, categoryApps, 0, 0, collapseExcludeFunc)
    }

    /**
     * action 0 loads as BLOCK and any other action as OFF; children are indented. childIndices is
     * memberIndicesStart until memberIndicesEnd, end excluded, and both membership sets start
     * empty while the restriction-only fields stay null.
     */
    private fun categoryToUiCategory(
        category: Category,
        categoryApps: Map<Int, List<Int>>,
        memberIndicesStart: Int,
        memberIndicesEnd: Int,
        collapseExcludeFunc: (Category) -> (Boolean)
    ): UiCategory {
        return UiCategory(
            false, null,
            category.id, category.displayName, category.description, showDescription = false,
            category.frozen, category.parent > 0, collapsed = !collapseExcludeFunc(category),
            isSearchResult = null,
            state = UiCategoryState(
                if (category.action == 0) UiCategoryCycleState.BLOCK
                else UiCategoryCycleState.OFF,
                mutableSetOf(), mutableSetOf(), null, null, null
            ),
            childIndices = (memberIndicesStart until memberIndicesEnd).toMutableList(),
            appIndices = categoryApps[category.id], timerSummary = "", timetableSummary = "",
        )
    }

    /**
     * A repeated id keeps the later index.
     */
    private fun createCategoryData(
        newCategories: MutableList<UiCategory>
    ): CategoryData {
        return CategoryData(
            newCategories, newCategories.mapIndexed { i, cat -> cat.id to i }.toMap()
        )
    }

    /**
     * Handles a choice in a restriction row's dropdown. checkedIdx indexes the dropdown actions,
     * whose last entry is screentime; with baseOnly only baseAction changes. Target apps are set
     * to BLOCK, SCREENTIME or OFF to match the chosen entry, each through setAppState, which
     * queues its own task that runs only after this one releases the mutex.
     */
    fun updateCategoryDropdownState(
        categoryId: Int, checkedIdx: Int, baseOnly: Boolean
    ) {
        // run in background
        backgroundTask {
            // shallow copy of the category data
            val newCategories = lastCategories.copy()
            val categoryIdx = newCategories.idToIdx[categoryId]!!
            // The row is deep-copied, edited and written back at the same index, so idToIdx stays
            // valid.
            newCategories.categories[categoryIdx].deepCopy().let { category ->
                val showScreentime = category.state.dropdownState!!.showScreentime
                // assign apps correct states
                if (category.appIndices != null) {
                    val block = category.state.dropdownState!!.actions[
                        checkedIdx].isBlock
                    val screentime = category.state.dropdownState!!.actions[
                        checkedIdx].isScreentime
                    for (idx in category.appIndices!!) {
                        // appIndices are list indices into the apps, and setAppState treats its
                        // argument as one.
                        setAppState(idx, if (block) UiCategoryCycleState.BLOCK
                        else if (screentime) UiCategoryCycleState.SCREENTIME
                        else UiCategoryCycleState.OFF)
                    }
                }
                // set base state
                category.state.dropdownState!!.let {
                    // Example: with actions [Allow, Block, Screentime], picking 1 sets baseAction
                    // to 1, while picking 2 leaves baseAction alone and, unless baseOnly, shows
                    // screen-time details.
                    val isScreentime = (checkedIdx == it.actions.size - 1)
                    if (!isScreentime) it.baseAction = checkedIdx
                    // set current state
                    if (!baseOnly) {
                        it.currAction = checkedIdx
                        it.showScreentime = isScreentime
                    }
                    // Leaving the screentime entry unlinks the row from every timer and timetable;
                    // this runs on the copy, so the changed memberships and summaries reach the
                    // list below.
                    if (showScreentime && !it.showScreentime) {
                        unSelectRestrictionScreentime(category)
                    }
                }
                // copy to list
                newCategories.categories[categoryIdx] = category
            }
            // post
            categories.postValue(newCategories)
            this.main.postValue(BlockedSitesUiState.CHANGES)
        }
    }



    /**
     * Moves a category to its next cycle state and passes that state to its visible children and
     * to the apps of both. Leaving SCREENTIME first unlinks the row, and through it its visible
     * SCREENTIME children and their apps, from every timer and timetable. Entering SCREENTIME with
     * no links joins the timers and timetables held in lastScreentimeSelection.
     */
    fun toggleCategory(categoryId: Int) {
        backgroundTask {
            val newCategories = lastCategories.copy()
            val newApps = lastAppData.copy()
            val categoryIdx = newCategories.idToIdx[categoryId]!!
            if (newCategories.categories[categoryIdx].state.cycleState == UiCategoryCycleState.SCREENTIME) {
                // Runs before the deep copy below because it replaces the row in newCategories,
                // and the copy must start from that updated row.
                unSelectCategoryScreentime(newCategories, categoryIdx)
            }
            val category = newCategories.categories[categoryIdx].deepCopy()
            category.state.cycleState = category.state.cycleState!!.next()
            if (category.childIndices.isNotEmpty()) {
                for (child in category.childIndices) {
                    val childCategory = newCategories.categories[child].deepCopy()
                    // Only children shown on screen follow: collapsed rows, header rows and rows
                    // hidden by a search, where isSearchResult is false, keep their own state.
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
            // Written back before the screen-time join below, because the add helpers read the row
            // from newCategories.
            newCategories.categories[categoryIdx] = category
            
            if (lastScreentimeSelection != null) {
                // Only a row that has just become SCREENTIME and has no links yet joins; the
                // remembered ids come from the last screen-time change or from setAllData.
                if (category.state.cycleState == UiCategoryCycleState.SCREENTIME && category.state.timerMemberships!!.isEmpty() && category.state.timetableMemberships!!.isEmpty()) {
                    val (timersToAdd, timetablesToAdd) = lastScreentimeSelection!!
                    val newTimers = getAndCopyLastTimers()
                    val newTimetables = getAndCopyLastTimetables()
                    for (x in timersToAdd) addCategoryTimerImpl(newTimers, newCategories, newApps, categoryId, x)
                    for (x in timetablesToAdd) addCategoryTimetableImpl(newTimetables, newCategories, newApps, categoryId, x)
                    // The add helpers filled newTimers and newTimetables in place, so both are
                    // stored here in one step each.
                    setTimers(newTimers)
                    setTimetables(newTimetables)
                }
            }

            categories.postValue(newCategories)
            apps.postValue(newApps)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }
    
    /**
     * Applies to every row, tooltip and headers included, and mirrors the flag in
     * descriptionsShown.
     */
    fun setDescriptionsShown(isShown: Boolean) {
        backgroundTask {
            val newCategories = lastCategories.copy()
            newCategories.categories = newCategories.categories.map {
                val category = it.deepCopy()
                category.showDescription = isShown
                return@map category
            }.toMutableList()

            categories.postValue(newCategories)
            descriptionsShown.postValue(isShown)
        }
    }
    
    
    /**
     * Index by domain id; setDomains with a list rebuilds it after every list change.
     */
    private fun createDomainData(newDomains: MutableList<UiDomain>): DomainData {
        val idToIdx = HashMap<Int, Int>()
        for ((index, domain) in newDomains.withIndex()) {
            idToIdx[domain.id] = index
        }
        return DomainData(newDomains, idToIdx)
    }
    
    /**
     * Both fields change at once and the LiveData later, so domain edits within one task see each
     * other's results, while category and app edits see theirs only through the objects passed
     * between helpers.
     */
    private fun setDomains(isBlacklist: Boolean, domainData: DomainData) {
        if (isBlacklist) {
            lastBlacklist = domainData
            blacklist.postValue(domainData)
        } else {
            lastWhitelist = domainData
            whitelist.postValue(domainData)
        }
    }

    /**
     * Rebuilds idToIdx from the list order, so callers may replace rows in place before passing
     * the list.
     */
    internal fun setDomains(isBlacklist: Boolean, newDomains: MutableList<UiDomain>) {
        setDomains(isBlacklist, createDomainData(newDomains))
    }
    
    /**
     * Domain edits are done by separate action objects that receive this view model and run on the
     * same serial task queue.
     */
    fun removeSelectedSites(isBlacklist: Boolean) {
        backgroundTask(RemoveSelectedSitesAction(isBlacklist, this))
    }

    fun stopSelection(isBlacklist: Boolean) {
        backgroundTask(StopSelectionAction(isBlacklist, this))
    }
    
    fun addDomain(isBlacklist: Boolean, domain: String) {
        backgroundTask(AddDomainAction(isBlacklist, this, domain))
    }
    
    fun putDomain(isBlacklist: Boolean, id: Int, domain: String) {
        backgroundTask(PutDomainAction(isBlacklist, this, id, domain))
    }
    
    /**
     * Runs on the caller's thread, outside the task queue, and reads the current domain field;
     * true when any row is selected.
     */
    fun isSelecting(isBlacklist: Boolean) = isSelectingByDomainData(if (isBlacklist) lastBlacklist.copy() else lastWhitelist.copy())

    internal fun isSelectingByDomainData(data: DomainData) = data.domains.any { it.isSelected }
    
    fun toggleDomainSelected(isBlacklist: Boolean, id: Int) {
        backgroundTask(ToggleDomainSelectedAction(isBlacklist, this, id))
    }
    

    // Also records, by index in newApps, which apps belong to each category and restriction
    private fun getUiApps(newApps: List<AppRule>?, catApps: MutableMap<Int, MutableList<Int>>, uiApps: MutableMap<Int, MutableList<Int>>): MutableList<UiApp> {
        // Example: apps [X in category 3, Y in category 3 and restriction 7] give catApps {3: [0,
        // 1]} and the restriction map {7: [1]}. These are list indices and match the order of the
        // returned UiApp list; a null app list gives an empty result and leaves both maps
        // untouched.
        return if (newApps == null) {
            ArrayList()
        } else {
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
     * Each app gets a new id from currAppId; blocked apps start as BLOCK and the rest as OFF, with
     * empty membership sets.
     */
    private fun appToUiApp(app: AppRule) = UiApp(currAppId++, app.id, app.name, null, if (app.blocked) UiCategoryCycleState.BLOCK else UiCategoryCycleState.OFF, LinkedHashSet(), LinkedHashSet(), "", "")
    
    private fun createAppData(newApps: MutableList<UiApp>): AppData {
        val idToIdx = HashMap<Int, Int>()
        for ((index, app) in newApps.withIndex()) {
            idToIdx[app.id] = index
        }
        return AppData(newApps, idToIdx)
    }
    
    /**
     * appId is a UiApp id, turned into a list index here. Moving to OFF unlinks the app from all
     * timers and timetables, and moving into SCREENTIME with no links joins the remembered
     * selection, as in toggleCategory.
     */
    fun toggleApp(appId: Int) {
        backgroundTask {
            val newApps = lastAppData.copy()
            val app = newApps.idToIdx[appId]!!

            val uiApp = newApps.apps[app].copy()
            uiApp.state = uiApp.state.next()

            // The unlink runs on the copied app before it is written back, so the stored app
            // already lacks the memberships.
            if (uiApp.state == UiCategoryCycleState.OFF)
                unSelectAppScreentime(uiApp)

            newApps.apps[app] = uiApp
            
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
     * app is a list index, not an id. Nothing happens when the state already matches; going to OFF
     * first unlinks the copied app, which also replaces lastTimers and lastTimetables.
     */
    private fun setAppStateImpl(newApps: AppData, app: Int, state: UiCategoryCycleState) {
        val uiApp = newApps.apps[app].copy()
        if (uiApp.state == state)
            return
        if (state == UiCategoryCycleState.OFF)
            unSelectAppScreentime(uiApp)
        uiApp.state = state
        newApps.apps[app] = uiApp
    }

    /**
     * appId is passed on as a list index. Because this queues its own task, a call from inside
     * another task runs after that task finishes and reads the apps value as it is then.
     */
    private fun setAppState(appId: Int, state: UiCategoryCycleState) {
        backgroundTask {
            val newApps = lastAppData.copy()
            setAppStateImpl(newApps, appId, state)
            apps.postValue(newApps)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }


    // (timerIds, timetableIds)
    private fun addCategoryTimetableImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        lastData: CategoryData,
        lastAppData: AppData,
        categoryId: Int,
        timetableId: Long
    ) {
        // Links a category to a timetable on both sides, then does the same for each visible
        // SCREENTIME child and for the apps of the children and the category, all inside the given
        // data objects, which the caller posts. The timetable's member text and modified mark
        // follow, and the row is written back last.
        val idx = lastData.idToIdx[categoryId]!!

        val category = lastData.categories[idx].deepCopy()
        category.state.timetableMemberships!!.add(timetableId)
        newTimetables[timetableId]!!.categories.add(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timetableSummary = getTimetableSummary(newTimetables, category.state.timetableMemberships!!)

        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                // Children must already be SCREENTIME and shown: collapsed, header and
                // search-hidden rows are skipped.
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult == false) continue
                category.state.timetableMemberships!!.add(timetableId)
                newTimetables[timetableId]!!.categories.add(category.id)
                category.timetableSummary = getTimetableSummary(newTimetables, category.state.timetableMemberships!!)
                lastData.categories[childIdx] = category
                category.appIndices?.forEach {
                    addAppTimetableImpl(newTimetables, lastAppData, it, timetableId)
                }
            }
        }

        category.appIndices?.forEach {
            addAppTimetableImpl(newTimetables, lastAppData, it, timetableId)
        }

        // The member text reads names from categories.value and apps.value, not from lastData.
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
        lastData.categories[idx] = category
    }

    /**
     * Copies the current categories and apps, applies the link and posts both.
     */
    private fun addCategoryTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        categoryId: Int,
        timetableId: Long
    ) {
        val newData = lastCategories.copy()
        val newAppData = lastAppData.copy()
        addCategoryTimetableImpl(newTimetables, newData, newAppData, categoryId, timetableId)
        categories.postValue(newData)
        apps.postValue(newAppData)
    }

    private fun addCategoryTimerImpl(
        newTimers: MutableMap<Long, UiTimer>,
        lastData: CategoryData,
        lastAppData: AppData,
        categoryId: Int,
        timerId: Long
    ) {
        // Timer counterpart of addCategoryTimetableImpl, with the same order of steps and the same
        // skips for children.
        val idx = lastData.idToIdx[categoryId]!!

        val category = lastData.categories[idx].deepCopy()
        category.state.timerMemberships!!.add(timerId)
        newTimers[timerId]!!.categories.add(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timerSummary = getTimerSummary(newTimers, category.state.timerMemberships!!)

        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult == false) continue
                category.state.timerMemberships!!.add(timerId)
                newTimers[timerId]!!.categories.add(category.id)
                category.timerSummary = getTimerSummary(newTimers, category.state.timerMemberships!!)
                lastData.categories[childIdx] = category
                category.appIndices?.forEach {
                    addAppTimerImpl(newTimers, lastAppData, it, timerId)
                }
            }
        }

        category.appIndices?.forEach {
            addAppTimerImpl(newTimers, lastAppData, it, timerId)
        }

        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
        lastData.categories[idx] = category
    }

    /**
     * Copies the current categories and apps, applies the timer link and posts both.
     */
    private fun addCategoryTimer(
        newTimers: MutableMap<Long, UiTimer>,
        categoryId: Int,
        timerId: Long,
    ) {
        val newData = lastCategories.copy()
        val newAppData = lastAppData.copy()
        addCategoryTimerImpl(newTimers, newData, newAppData, categoryId, timerId)
        categories.postValue(newData)
        apps.postValue(newAppData)
    }

    /**
     * Removes a category from each of its timers, then each of its timetables. The ids are read
     * once from the row as passed in, while each removal reads the current row from lastData and
     * writes it back, so the removals add up. setTimers and setTimetables run here, so a caller's
     * later getAndCopy calls already see the result.
     */
    private fun unSelectCategoryScreentime(
        lastData: CategoryData,
        categoryIdx: Int
    ) {
        val category = lastData.categories[categoryIdx]
        val newTimers = getAndCopyLastTimers()
        category.state.timerMemberships!!.toList().forEach { timerId ->
            removeCategoryTimerImpl(lastData, newTimers, category.id, timerId)
        }
        setTimers(newTimers)

        val newTimetables = getAndCopyLastTimetables()
        category.state.timetableMemberships!!.toList().forEach { timetableId ->
            removeCategoryTimetableImpl(lastData, newTimetables, category.id, timetableId)
        }
        setTimetables(newTimetables)
    }

    /**
     * Reverse of addCategoryTimetableImpl on the category and its visible SCREENTIME children. App
     * removals go through removeAppTimetable, which reads the current apps value and posts after
     * each app instead of working on a caller's AppData.
     */
    private fun removeCategoryTimetableImpl(
        lastData: CategoryData,
        newTimetables: MutableMap<Long, UiTimetable>,
        categoryId: Int,
        timetableId: Long
    ) {
        val idx = lastData.idToIdx[categoryId]!!

        val category = lastData.categories[idx].deepCopy()
        category.state.timetableMemberships!!.remove(timetableId)
        newTimetables[timetableId]!!.categories.remove(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timetableSummary = getTimetableSummary(newTimetables, category.state.timetableMemberships!!)

        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult == false) continue
                category.state.timetableMemberships!!.remove(timetableId)
                newTimetables[timetableId]!!.categories.remove(category.id)
                category.timetableSummary = getTimetableSummary(newTimetables, category.state.timetableMemberships!!)
                lastData.categories[childIdx] = category
                category.appIndices?.forEach {
                    removeAppTimetable(newTimetables, it, timetableId)
                }
            }
        }

        category.appIndices?.forEach {
            removeAppTimetable(newTimetables, it, timetableId)
        }

        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
        lastData.categories[idx] = category
    }

    /**
     * Timer counterpart of removeCategoryTimetableImpl, with the same skips and the same per-app
     * posting.
     */
    private fun removeCategoryTimerImpl(
        lastData: CategoryData,
        newTimers: MutableMap<Long, UiTimer>,
        categoryId: Int,
        timerId: Long
    ) {
        val idx = lastData.idToIdx[categoryId]!!

        val category = lastData.categories[idx].deepCopy()
        category.state.timerMemberships!!.remove(timerId)
        newTimers[timerId]!!.categories.remove(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timerSummary = getTimerSummary(newTimers, category.state.timerMemberships!!)

        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult == false) continue
                category.state.timerMemberships!!.remove(timerId)
                newTimers[timerId]!!.categories.remove(category.id)
                category.timerSummary = getTimerSummary(newTimers, category.state.timerMemberships!!)
                lastData.categories[childIdx] = category
                category.appIndices?.forEach {
                    removeAppTimer(newTimers, it, timerId)
                }
            }
        }

        category.appIndices?.forEach {
            removeAppTimer(newTimers, it, timerId)
        }

        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
        lastData.categories[idx] = category
    }

    /**
     * Copies the current categories, removes the link and posts them; apps are posted by
     * removeAppTimetable itself.
     */
    private fun removeCategoryTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        categoryId: Int,
        timetableId: Long
    ) {
        val newData = lastCategories.copy()
        removeCategoryTimetableImpl(newData, newTimetables, categoryId, timetableId)
        categories.postValue(newData)
    }

    /**
     * Copies the current categories, removes the timer link and posts them; apps are posted by
     * removeAppTimer.
     */
    private fun removeCategoryTimer(
        newTimers: MutableMap<Long, UiTimer>,
        categoryId: Int,
        timerId: Long
    ) {
        val newData = lastCategories.copy()
        removeCategoryTimerImpl(newData, newTimers, categoryId, timerId)
        categories.postValue(newData)
    }

    /**
     * idx is a list index into lastAppData. The app is replaced by a copy linked to the timetable,
     * the timetable is linked back by app id, its member text is rebuilt and it is marked
     * modified.
     */
    private fun addAppTimetableImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        lastAppData: AppData,
        idx: Int,
        timetableId: Long
    ) {
        val app = lastAppData.apps[idx].copy()
        app.timetableMemberships.add(timetableId)
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)
        newTimetables[timetableId]!!.apps.add(app.id)
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
        app.timetableSummary = getTimetableSummary(newTimetables, app.timetableMemberships)
        lastAppData.apps[idx] = app
    }

    /**
     * Copies the current apps, links the app at idx and posts.
     */
    private fun addAppTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        idx: Int,
        timetableId: Long
    ) {
        val newData = lastAppData.copy()
        addAppTimetableImpl(newTimetables, newData, idx, timetableId)
        apps.postValue(newData)
    }

    /**
     * Timer counterpart of addAppTimetableImpl, also recording the app's sets in
     * lastScreentimeSelection.
     */
    private fun addAppTimerImpl(
        newTimers: MutableMap<Long, UiTimer>,
        lastAppData: AppData,
        idx: Int,
        timerId: Long
    ) {
        val app = lastAppData.apps[idx].copy()
        app.timerMemberships.add(timerId)
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)
        newTimers[timerId]!!.apps.add(app.id)
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
        app.timerSummary = getTimerSummary(newTimers, app.timerMemberships)
        lastAppData.apps[idx] = app
    }

    /**
     * Copies the current apps, links the app at idx to the timer and posts.
     */
    private fun addAppTimer(
        newTimers: MutableMap<Long, UiTimer>,
        idx: Int,
        timerId: Long
    ) {
        val newData = lastAppData.copy()
        addAppTimerImpl(newTimers, newData, idx, timerId)
        apps.postValue(newData)
    }

    /**
     * Edits the given app object in place and stores new timer and timetable maps; the caller puts
     * the app into its AppData. The lists are walked over snapshots because each removal changes
     * the app's sets.
     */
    private fun unSelectAppScreentime(app: UiApp) {
        val newTimers = getAndCopyLastTimers()
        app.timerMemberships.toList().forEach { timerId ->
            removeAppTimerImpl(newTimers, app, timerId)
        }
        setTimers(newTimers)

        val newTimetables = getAndCopyLastTimetables()
        app.timetableMemberships.toList().forEach { timetableId ->
            removeAppTimetableImpl(newTimetables, app, timetableId)
        }
        setTimetables(newTimetables)
    }



    /*
     * ====================================================================
     * Update helpers for changing assigned actions in apps, domains, and categories
     * As with all updates, we apply the changed to the "last" version
     * ====================================================================
     */

    /* ============= Apps ============= */

    private fun removeAppTimetableImpl(newTimetables: MutableMap<Long, UiTimetable>, app: UiApp, timetableId: Long) {
        // Remove timetable from app, and app from timetable
        app.timetableMemberships.remove(timetableId)
        // Throws when the timetable id is not in newTimetables.
        newTimetables[timetableId]!!.apps.remove(app.id)
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)

        // Alert the member timetable to update information
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()

        // Final app timetable summary
        app.timetableSummary = getTimetableSummary(newTimetables, app.timetableMemberships)
    }

    /**
     * Edits the given app in place; the caller writes it back into its AppData.
     */
    private fun removeAppTimerImpl(newTimers: MutableMap<Long, UiTimer>, app: UiApp, timerId: Long) {
        // Remove timer from app, and app from timer
        app.timerMemberships.remove(timerId)
        newTimers[timerId]!!.apps.remove(app.id)
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)

        // Alert the member timer to update information
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()

        // Final app timer summary
        app.timerSummary = getTimerSummary(newTimers, app.timerMemberships)
    }

    /**
     * idx is a list index; the current apps value is copied, the app unlinked and the result
     * posted at once.
     */
    private fun removeAppTimetable(newTimetables: MutableMap<Long, UiTimetable>, idx: Int, timetableId: Long) {
        // Remove timetable from app idx
        val newAppData = getLastAppData().copy()
        val app = newAppData.apps[idx].copy()
        removeAppTimetableImpl(newTimetables, app, timetableId)

        // Copy the app back, and post
        newAppData.apps[idx] = app
        apps.postValue(newAppData)
    }

    /**
     * Timer counterpart of removeAppTimetable, also posting at once.
     */
    private fun removeAppTimer(newTimers: MutableMap<Long, UiTimer>, idx: Int, timerId: Long) {
        // Remove timer from app idx
        val newAppData = getLastAppData().copy()
        val app = newAppData.apps[idx].copy()
        removeAppTimerImpl(newTimers, app, timerId)

        // Copy the app back, and post
        newAppData.apps[idx] = app
        apps.postValue(newAppData)
    }

    /**
     * appId is a UiApp id. Unlike addAppTimetableImpl, this leaves lastScreentimeSelection
     * unchanged and posts the apps at once.
     */
    private fun addAppTimetableById(newTimetables: MutableMap<Long, UiTimetable>, appId: Int, timetableId: Long) {
        // Retrive original app
        val newAppData = getLastAppData().copy()
        val appIdx = newAppData.idToIdx[appId]!!
        val app = newAppData.apps[appIdx].copy()

        // Stamp timetable on app, and app on timetable
        app.timetableMemberships.add(timetableId)
        newTimetables[timetableId]!!.apps.add(app.id)

        // Alert the member timetable to update information
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()

        // Final app timetable summary
        app.timetableSummary = getTimetableSummary(newTimetables, app.timetableMemberships)

        // Copy the app back, and post
        newAppData.apps[appIdx] = app
        apps.postValue(newAppData)
    }

    /**
     * UiApp id form of the timer link; like addAppTimetableById it leaves lastScreentimeSelection
     * unchanged.
     */
    private fun addAppTimerById(newTimers: MutableMap<Long, UiTimer>, appId: Int, timerId: Long) {
        // Retrive original app
        val newAppData = getLastAppData().copy()
        val appIdx = newAppData.idToIdx[appId]!!
        val app = newAppData.apps[appIdx].copy()

        // Stamp timer on app, and app on timer
        app.timerMemberships.add(timerId)
        newTimers[timerId]!!.apps.add(app.id)

        // Alert the member timer to update information
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()

        // Final app timer summary
        app.timerSummary = getTimerSummary(newTimers, app.timerMemberships)

        // Copy the app back, and post
        newAppData.apps[appIdx] = app
        apps.postValue(newAppData)
    }

    /**
     * UiApp id form of removeAppTimetable.
     */
    private fun removeAppTimetableById(newTimetables: MutableMap<Long, UiTimetable>, appId: Int, timetableId: Long) {
        // Retrive original app
        val newAppData = getLastAppData().copy()
        val appIdx = newAppData.idToIdx[appId]!!
        val app = newAppData.apps[appIdx].copy()
        removeAppTimetableImpl(newTimetables, app, timetableId)

        // Copy the app back, and post
        newAppData.apps[appIdx] = app
        apps.postValue(newAppData)
    }

    /**
     * UiApp id form of removeAppTimer.
     */
    private fun removeAppTimerById(newTimers: MutableMap<Long, UiTimer>, appId: Int, timerId: Long) {
        // Retrive original app
        val newAppData = getLastAppData().copy()
        val appIdx = newAppData.idToIdx[appId]!!
        val app = newAppData.apps[appIdx].copy()
        removeAppTimerImpl(newTimers, app, timerId)

        // Copy the app back, and post
        newAppData.apps[appIdx] = app
        apps.postValue(newAppData)
    }

    /* ============= Domains ============= */

    private fun addDomainTimetable(newTimetables: MutableMap<Long, UiTimetable>, id: Int, timetableId: Long) {
        // Retrive original domain
        val newDomainData = lastBlacklist.copy()
        // id is a domain id, mapped to a position through idToIdx; the result is committed with
        // setDomains(true, ...), which updates lastBlacklist at once.
        val domainIdx = newDomainData.idToIdx[id]!!
        val domain = newDomainData.domains[domainIdx].copy()

        // Stamp timetable on domain, and domain on timetable
        domain.timetableMemberships.add(timetableId)
        newTimetables[timetableId]!!.domains.add(id)

        // Alert the member timetable to update information
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()

        // Final domain timetable summary
        domain.timetableSummary = getTimetableSummary(newTimetables, domain.timetableMemberships)

        // Copy the domain back, and set
        newDomainData.domains[domainIdx] = domain
        setDomains(true, newDomainData.domains)
    }

    /**
     * id is a whitelist domain id; the result is committed with setDomains(false, ...), updating
     * lastWhitelist at once.
     */
    private fun addDomainTimer(newTimers: MutableMap<Long, UiTimer>, id: Int, timerId: Long) {
        // Retrive original domain
        val newDomainData = lastWhitelist.copy()
        val domainIdx = newDomainData.idToIdx[id]!!
        val domain = newDomainData.domains[domainIdx].copy()

        // Stamp timer on domain, and domain on timer
        domain.timerMemberships.add(timerId)
        newTimers[timerId]!!.domains.add(id)

        // Alert the member timer to update information
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()

        // Final domain timer summary
        domain.timerSummary = getTimerSummary(newTimers, domain.timerMemberships)

        // Copy the domain back, and set
        newDomainData.domains[domainIdx] = domain
        setDomains(false, newDomainData.domains)
    }

    /**
     * Reverse of addDomainTimetable on the blacklist.
     */
    private fun removeDomainTimetable(newTimetables: MutableMap<Long, UiTimetable>, id: Int, timetableId: Long) {
        // Retrive original domain
        val newDomainData = lastBlacklist.copy()
        val domainIdx = newDomainData.idToIdx[id]!!
        val domain = newDomainData.domains[domainIdx].copy()

        // Remove timetable from domain, and domain from timetable
        domain.timetableMemberships.remove(timetableId)
        newTimetables[timetableId]!!.domains.remove(id)

        // Alert the member timetable to update information
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()

        // Final domain timetable summary
        domain.timetableSummary = getTimetableSummary(newTimetables, domain.timetableMemberships)

        // Copy the domain back, and set
        newDomainData.domains[domainIdx] = domain
        setDomains(true, newDomainData.domains)
    }

    /**
     * Reverse of addDomainTimer on the whitelist.
     */
    private fun removeDomainTimer(newTimers: MutableMap<Long, UiTimer>, id: Int, timerId: Long) {
        // Retrive original domain
        val newDomainData = lastWhitelist.copy()
        val domainIdx = newDomainData.idToIdx[id]!!
        val domain = newDomainData.domains[domainIdx].copy()

        // Remove timer from domain, and domain from timer
        domain.timerMemberships.remove(timerId)
        newTimers[timerId]!!.domains.remove(id)

        // Alert the member timer to update information
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()

        // Final domain timer summary
        domain.timerSummary = getTimerSummary(newTimers, domain.timerMemberships)

        // Copy the domain back, and set
        newDomainData.domains[domainIdx] = domain
        setDomains(false, newDomainData.domains)
    }

    /* ============= Categories ============= */

    /*
     * Used when a timetable is selected for an app, domain, or category
     */
    private fun selectTimetableImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        action: ScreentimeAction,
        timetableId: Long
    ) {
        // Dispatches on the kind of row being edited. Restriction timetables go through
        // selectTimetableAction, so that branch does nothing here; a timer action type reaches the
        // else branch and throws Error, which backgroundTask does not catch. Every handled case
        // ends with CHANGES.
        when (action.actionType) {
            ScreentimeActionType.RESTRICTION_TIMETABLE -> {}
            ScreentimeActionType.CATEGORY_TIMETABLE -> {
                addCategoryTimetable(newTimetables, action.id, timetableId)
            }
            ScreentimeActionType.APP_TIMETABLE -> {
                addAppTimetableById(newTimetables, action.id, timetableId)
            }
            ScreentimeActionType.DOMAIN_TIMETABLE -> {
                addDomainTimetable(newTimetables, action.id, timetableId)
            }
            else -> {
                throw Error("selectTimetableImpl called with unrecognized actionType ${action.actionType}")
            }
        }
        main.postValue(BlockedSitesUiState.CHANGES)
    }

    /*
     * Used when a timer is selected for an app, domain, or category
     */
    private fun selectTimerImpl(
        newTimers: MutableMap<Long, UiTimer>,
        action: ScreentimeAction,
        timerId: Long
    ) {
        // Timer counterpart of selectTimetableImpl; a timetable action type reaches the else
        // branch and throws.
        when (action.actionType) {
            ScreentimeActionType.RESTRICTION_TIMER -> {}
            ScreentimeActionType.CATEGORY_TIMER -> {
                addCategoryTimer(newTimers, action.id, timerId)
            }
            ScreentimeActionType.APP_TIMER -> {
                addAppTimerById(newTimers, action.id, timerId)
            }
            ScreentimeActionType.DOMAIN_TIMER -> {
                addDomainTimer(newTimers, action.id, timerId)
            }
            else -> {
                throw Error("selectTimerImpl called with unrecognized actionType ${action.actionType}")
            }
        }
        main.postValue(BlockedSitesUiState.CHANGES)
    }

    /*
     * ======================================================================================
     * Public function interface
     * ======================================================================================
     */

    fun deselectTimetable(action: ScreentimeAction, timetableId: Long) {
        // Restriction rows are not handled here; selectTimetableAction with action -1 unlinks
        // them. Any type outside the three cases throws Error.
        backgroundTask {
            val newTimetables = getAndCopyLastTimetables()
            when (action.actionType) {
                ScreentimeActionType.CATEGORY_TIMETABLE -> {
                    removeCategoryTimetable(newTimetables, action.id, timetableId)
                }
                ScreentimeActionType.APP_TIMETABLE -> {
                    removeAppTimetableById(newTimetables, action.id, timetableId)
                }
                ScreentimeActionType.DOMAIN_TIMETABLE -> {
                    removeDomainTimetable(newTimetables, action.id, timetableId)
                }
                else -> {
                    throw Error("deselectTimetable called with unrecognized actionType ${action.actionType}")
                }
            }
            setTimetables(newTimetables)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    /**
     * Timer counterpart of deselectTimetable.
     */
    fun deselectTimer(action: ScreentimeAction, timerId: Long) {
        backgroundTask {
            val newTimers = getAndCopyLastTimers()
            when (action.actionType) {
                ScreentimeActionType.CATEGORY_TIMER -> {
                    removeCategoryTimer(newTimers, action.id, timerId)
                }
                ScreentimeActionType.APP_TIMER -> {
                    removeAppTimerById(newTimers, action.id, timerId)
                }
                ScreentimeActionType.DOMAIN_TIMER -> {
                    removeDomainTimer(newTimers, action.id, timerId)
                }
                else -> {
                    throw Error("deselectTimer called with unrecognized actionType ${action.actionType}")
                }
            }
            setTimers(newTimers)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    /**
     * Edits a fresh copy of lastTimetables and stores it only after the link is made, so the
     * helpers' changes to the map reach setTimetables together.
     */
    fun selectTimetable(action: ScreentimeAction, timetableId: Long) {
        backgroundTask {
            val newTimetables = getAndCopyLastTimetables()
            selectTimetableImpl(newTimetables, action, timetableId)
            setTimetables(newTimetables)
        }
    }

    /**
     * Timer counterpart of selectTimetable.
     */
    fun selectTimer(action: ScreentimeAction, timerId: Long) {
        backgroundTask {
            val newTimers = getAndCopyLastTimers()
            selectTimerImpl(newTimers, action, timerId)
            setTimers(newTimers)
        }
    }

    private fun unSelectRestrictionScreentime(restriction: UiCategory) {
        val newTimers = getAndCopyLastTimers()
        // Every dropdown action's timer set is visited. An id listed under several actions is
        // handled once per occurrence.
        // selectTimerActionForUiCategory removes from these sets and map, so a snapshot is walked.
        for (memberTimerIds in restriction.state.dropdownActionToTimerMemberships!!.values.map { it.toList() }) {
            for (timerId in memberTimerIds) {
                selectTimerActionForUiCategory(
                    newTimers,
                    restriction,
                    -1,
                    timerId
                )
            }
        }
        // Timers are stored before the timetable pass, which starts from its own copy of
        // lastTimetables.
        setTimers(newTimers)

        val newTimetables = getAndCopyLastTimetables()
        for (memberTimetableIds in restriction.state.dropdownActionToTimetableMemberships!!.values.map { it.toList() }) {
            for (timetableId in memberTimetableIds) {
                selectTimetableActionForUiCategory(
                    newTimetables,
                    restriction,
                    -1,
                    timetableId
                )
            }
        }
        setTimetables(newTimetables)
    }


    // An action of -1 removes the restriction from the timetable
    private fun selectTimetableActionForUiCategory(
        newTimetables: MutableMap<Long, UiTimetable>,
        restriction: UiCategory,
        action: Int,
        timetableId: Long
    ) {
        // A restriction is linked to a timetable under one action only, so the old action is
        // removed from both sides first. Example: timetable 4 holds action 1 for row -7; choosing
        // 0 removes 4 from the set under 1, drops that set once empty, adds 4 under 0 and stores 7
        // to 0 on the timetable. With action -1 only the removal happens.
        val timetable = newTimetables[timetableId]!!
        val oldAction = timetable.restrictionActions.remove(-restriction.id)
        if (oldAction != null) {
            val memberships = restriction.state.dropdownActionToTimetableMemberships!!
            memberships[oldAction]!!.remove(timetableId)
            if (memberships[oldAction]!!.isEmpty()) {
                memberships.remove(oldAction)
            }
        }
        if (action != -1) {
            val memberships = restriction.state.dropdownActionToTimetableMemberships!!
            val set = memberships[action] ?: HashSet()
            set.add(timetableId)
            memberships[action] = set
            timetable.restrictionActions[-restriction.id] = action
        }
        // Target apps follow only when the restriction has a block action; each is linked or
        // unlinked through the per-app helpers, which post the apps at once.
        if (restriction.state.dropdownState!!.hasBlockState) {
            val appIndices = restriction.appIndices
            if (!appIndices.isNullOrEmpty()) {
                for (appIdx in appIndices) {
                    if (action == -1) {
                        removeAppTimetable(newTimetables, appIdx, timetableId)
                        continue
                    }
                    addAppTimetable(newTimetables, appIdx, timetableId)
                }
            }
        }
        // The restriction's summary is rebuilt from the map being edited, which already holds this
        // change.
        restriction.timetableSummary = getRestrictionTimetableSummary(restriction, newTimetables)
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
    }

    // An action of -1 removes the restriction from the timer
    private fun selectTimerActionForUiCategory(
        newTimers: MutableMap<Long, UiTimer>,
        restriction: UiCategory,
        action: Int,
        timerId: Long
    ) {
        // Timer counterpart of selectTimetableActionForUiCategory, with the same single-action
        // rule and app handling.
        val timer = newTimers[timerId]!!
        val oldAction = timer.restrictionActions.remove(-restriction.id)
        if (oldAction != null) {
            val memberships = restriction.state.dropdownActionToTimerMemberships!!
            memberships[oldAction]!!.remove(timerId)
            if (memberships[oldAction]!!.isEmpty()) {
                memberships.remove(oldAction)
            }
        }
        if (action != -1) {
            val memberships = restriction.state.dropdownActionToTimerMemberships!!
            val set = memberships[action] ?: HashSet()
            set.add(timerId)
            memberships[action] = set
            timer.restrictionActions[-restriction.id] = action
            timer.markModified()
        }
        if (restriction.state.dropdownState!!.hasBlockState) {
            val appIndices = restriction.appIndices
            if (!appIndices.isNullOrEmpty()) {
                for (appIdx in appIndices) {
                    if (action == -1) {
                        removeAppTimer(newTimers, appIdx, timerId)
                        continue
                    }
                    addAppTimer(newTimers, appIdx, timerId)
                }
            }
        }
        restriction.timerSummary = getRestrictionTimerSummary(restriction, newTimers)
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
    }

    /**
     * restrictionId is the positive restriction id, and its row is found at -restrictionId; the
     * row is deep-copied, edited and posted.
     */
    private fun selectTimetableActionImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        restrictionId: Int,
        action: Int,
        timetableId: Long
    ) {
        val data = lastCategories.copy()
        val idx = data.idToIdx[-restrictionId]!!
        val category = data.categories[idx].deepCopy()
        selectTimetableActionForUiCategory(newTimetables, category, action, timetableId)
        data.categories[idx] = category
        categories.postValue(data)
    }

    /**
     * Timer counterpart of selectTimetableActionImpl.
     */
    private fun selectTimerActionImpl(
        newTimers: MutableMap<Long, UiTimer>,
        restrictionId: Int,
        action: Int,
        timerId: Long
    ) {
        val data = lastCategories.copy()
        val idx = data.idToIdx[-restrictionId]!!
        val category = data.categories[idx].deepCopy()
        selectTimerActionForUiCategory(newTimers, category, action, timerId)
        data.categories[idx] = category
        categories.postValue(data)
    }

    /**
     * action indexes the restriction's dropdown actions, or is -1 to unlink.
     */
    fun selectTimetableAction(timetableId: Long, restrictionId: Int, action: Int) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            selectTimetableActionImpl(map, restrictionId, action, timetableId)
            setTimetables(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    /**
     * Timer counterpart of selectTimetableAction.
     */
    fun selectTimerAction(timerId: Long, restrictionId: Int, action: Int) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            selectTimerActionImpl(map, restrictionId, action, timerId)
            setTimers(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    fun addAndSelectTimetable(action: ScreentimeAction, preset: TimetablePreset) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            // The new timetable takes the next id and is built with only the second of its three
            // leading flags set, unlike loaded timetables, which start with all three false;
            // deleteTimetable uses needsPost to choose between dropping a timetable and marking it
            // for delete.
            val id = nextTimetableId++
            val timetable = UiTimetable(
                false, true, false, preset.activeTimes(), "",
                HashSet(), HashMap(), HashSet(), HashSet(),
                "", ""
            )
            // The member text is worked out while the timetable has no members; the add helpers
            // rebuild it when they link the first member.
            calcTimetableMemberDescription(timetable)
            timetable.timesDescription = tools.getTimetableTimeString(timetable.activeTimes.activeTimes)
            timetable.activeTimesHash = timetable.activeTimes.calcHash()
            map[id] = timetable
            // The timetable must be in the map before linking, since the helpers look it up there
            // by id.
            selectTimetableImpl(map, action, id)
            setTimetables(map)
        }
    }

    fun addAndSelectTimer(action: ScreentimeAction) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            // The new timer takes the next id and, like the new timetable, must be in the map
            // before selectTimerImpl links it.
            val id = nextTimerId++
            // New timers apply to every day with a one hour limit
            val timer = UiTimer(
                false, true, false, "*", 3600L,
                HashSet(), HashMap(), HashSet(), HashSet(),
                "", "", true
            )
            calcTimerMemberDescription(timer)
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            map[id] = timer
            selectTimerImpl(map, action, id)
            setTimers(map)
        }
    }

    /**
     * After a timetable's times change, every row that shows its summary is refreshed: categories,
     * restrictions, apps and blacklist rows named by the timetable. Rows are found through the
     * timetable's own member lists, so those must match the rows' membership sets. The new map is
     * passed in because lastTimetables holds the old times until setTimetables runs.
     */
    private fun updateTimetableRefSummaries(map: MutableMap<Long, UiTimetable>, timetable: UiTimetable) {
        val hasCategories = timetable.categories.isNotEmpty()
        val hasRestrictions = timetable.restrictionActions.isNotEmpty()
        if (hasCategories || hasRestrictions) {
            val data = lastCategories.copy()
            if (hasCategories) {
                for (categoryId in timetable.categories) {
                    val idx = data.idToIdx[categoryId]!!
                    val category = data.categories[idx].deepCopy()
                    category.timetableSummary =
                        getTimetableSummary(map, category.state.timetableMemberships!!)
                    data.categories[idx] = category
                }
            }
            if (hasRestrictions) {
                for (restrictionId in timetable.restrictionActions.keys) {
                    // Restriction ids are stored positive on the timetable and negated to find the
                    // row.
                    val idx = data.idToIdx[-restrictionId]!!
                    val category = data.categories[idx].deepCopy()
                    category.timetableSummary = getRestrictionTimetableSummary(category, map)
                    data.categories[idx] = category
                }
            }
            categories.postValue(data)
        }
        if (timetable.apps.isNotEmpty()) {
            val data = lastAppData.copy()
            for (appId in timetable.apps) {
                val idx = data.idToIdx[appId]!!
                val app = data.apps[idx]
                app.timetableSummary = getTimetableSummary(map, app.timetableMemberships)
                data.apps[idx] = app
            }
            apps.postValue(data)
        }
        if (timetable.domains.isNotEmpty()) {
            val data = lastBlacklist.copy()
            for (domainId in timetable.domains) {
                val idx = data.idToIdx[domainId]!!
                val domain = data.domains[idx].copy()
                domain.timetableSummary = getTimetableSummary(map, domain.timetableMemberships)
                data.domains[idx] = domain
            }
            setDomains(true, data.domains)
        }
    }

    /**
     * Timer counterpart of updateTimetableRefSummaries, refreshing whitelist rows instead of
     * blacklist rows.
     */
    private fun updateTimerRefSummaries(map: MutableMap<Long, UiTimer>, timer: UiTimer) {
        val hasCategories = timer.categories.isNotEmpty()
        val hasRestrictions = timer.restrictionActions.isNotEmpty()
        if (hasCategories || hasRestrictions) {
            val data = lastCategories.copy()
            if (hasCategories) {
                for (categoryId in timer.categories) {
                    val idx = data.idToIdx[categoryId]!!
                    val category = data.categories[idx].deepCopy()
                    category.timerSummary = getTimerSummary(map, category.state.timerMemberships!!)
                    data.categories[idx] = category
                }
            }
            if (hasRestrictions) {
                for (restrictionId in timer.restrictionActions.keys) {
                    val idx = data.idToIdx[-restrictionId]!!
                    val category = data.categories[idx].deepCopy()
                    category.timerSummary = getRestrictionTimerSummary(category, map)
                    data.categories[idx] = category
                }
            }
            categories.postValue(data)
        }
        if (timer.apps.isNotEmpty()) {
            val data = lastAppData.copy()
            for (appId in timer.apps) {
                val idx = data.idToIdx[appId]!!
                val app = data.apps[idx]
                app.timerSummary = getTimerSummary(map, app.timerMemberships)
                data.apps[idx] = app
            }
            apps.postValue(data)
        }
        if (timer.domains.isNotEmpty()) {
            val data = lastWhitelist.copy()
            for (domainId in timer.domains) {
                val idx = data.idToIdx[domainId]!!
                val domain = data.domains[idx].copy()
                domain.timerSummary = getTimerSummary(map, domain.timerMemberships)
                data.domains[idx] = domain
            }
            setDomains(false, data.domains)
        }
    }

    fun updateTimerHours(id: Long, newHours: Int) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            // Example: 5400 seconds (1 h 30 min) with newHours 3 gives oldHours 1 and adds 2 ×
            // 3600, ending at 12600; minutes and seconds are kept.
            val oldHours = floor(timer.maxTimeSecs / 60.0 / 60.0).toInt()
            timer.maxTimeSecs = timer.maxTimeSecs + (newHours - oldHours) * 60 * 60
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            timer.markModified()
            updateTimerRefSummaries(map, timer)
            setTimers(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    fun updateTimerMinutes(id: Long, newMinutes: Int) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            // Minutes left over after the whole hours
            val oldMinutes = floor(
                (timer.maxTimeSecs - floor(timer.maxTimeSecs / 60.0 / 60.0) * 60.0 * 60.0) / 60.0
            ).toInt()
            // Example: 5400 seconds has 3600 in whole hours and 1800 left over, so oldMinutes is
            // 30; newMinutes 45 adds 15 × 60 to reach 6300. Whole hours and spare seconds are
            // kept.
            timer.maxTimeSecs = timer.maxTimeSecs + (newMinutes - oldMinutes) * 60
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            timer.markModified()
            updateTimerRefSummaries(map, timer)
            setTimers(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }


    /**
     * day is stored as given; the duration text depends on it, so that text and the member
     * summaries are rebuilt.
     */
    fun updateTimerDay(id: Long, newDay: String) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            timer.day = newDay
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            timer.markModified()
            updateTimerRefSummaries(map, timer)
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Only posts the id; no timetable changes, so no CHANGES state is posted.
     */
    fun editTimetable(id: Long) {
        backgroundTask {
            editingTimetable.postValue(id)
        }
    }

    /**
     * The editing flag lives on the timer itself, so setting it goes through a copied map and
     * setTimers, and the task still posts CHANGES.
     */
    fun editTimer(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            timer.editing = true
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    fun stopEditingTimetable() {
        backgroundTask {
            editingTimetable.postValue(null)
        }
    }

    fun stopEditingTimer(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            timer.editing = false
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Unlinks every category, app, domain and restriction first, walking copies of the member
     * lists because each removal shrinks them. A timetable with needsPost set is dropped from the
     * map; any other is kept with needsDelete set, so it still reaches BlockingDataSetter through
     * lastTimetables.
     */
    fun deleteTimetable(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            val timetable = map[id]!!
            for (category in timetable.categories.map { it })
                removeCategoryTimetable(map, category, id)
            for (app in timetable.apps.map { it })
                removeAppTimetableById(map, app, id)
            for (domain in timetable.domains.map { it })
                removeDomainTimetable(map, domain, id)
            for ((restrictionId, _) in timetable.restrictionActions.map { it })
                selectTimetableActionImpl(map, restrictionId, -1, id)
            if (timetable.needsPost)
                map.remove(id)
            else
                timetable.needsDelete = true
            setTimetables(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Same steps as deleteTimetable, for a timer.
     */
    fun deleteTimer(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            for (category in timer.categories.map { it })
                removeCategoryTimer(map, category, id)
            for (app in timer.apps.map { it })
                removeAppTimerById(map, app, id)
            for (domain in timer.domains.map { it })
                removeDomainTimer(map, domain, id)
            for ((restrictionId, _) in timer.restrictionActions.map { it })
                selectTimerActionImpl(map, restrictionId, -1, id)
            if (timer.needsPost)
                map.remove(id)
            else
                timer.needsDelete = true
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Changes the times, rebuilds the time text and marks the timetable modified; callers refresh
     * the linked summaries and store the map.
     */
    private fun setTimetableTimeRangeImpl(timetable: UiTimetable, isBlocked: Boolean, day: String, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>, endInc: Boolean) {
        timetable.activeTimes.setTimeRange(day, isBlocked, startTime, endTime, endInc)
        timetable.timesDescription = tools.getTimetableTimeString(timetable.activeTimes.activeTimes)
        timetable.markModified()
    }

    /**
     * Two writes on the same timetable in this order: the previous range with isBlocked false and
     * endInc true, then the new range with isBlocked true and endInc false.
     */
    fun overwriteTimetableTimeRange(timetableId: Long, day: String, prevStartTime: Pair<Int, Int>, prevEndTime: Pair<Int, Int>, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            val timetable = map[timetableId]!!
            setTimetableTimeRangeImpl(timetable, isBlocked = false, day = day, startTime = prevStartTime, endTime = prevEndTime, endInc = true)
            setTimetableTimeRangeImpl(timetable, isBlocked = true, day = day, startTime = startTime, endTime = endTime, endInc = false)
            updateTimetableRefSummaries(map, timetable)
            setTimetables(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Single-range form; summaries of every linked row are refreshed because the time text
     * changed.
     */
    fun setTimetableTimeRange(timetableId: Long, isBlocked: Boolean, day: String, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>, endInc: Boolean) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            val timetable = map[timetableId]!!
            setTimetableTimeRangeImpl(timetable, isBlocked, day, startTime, endTime, endInc)
            updateTimetableRefSummaries(map, timetable)
            setTimetables(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Stores the dismissal in preferences, then marks the tooltip row collapsed, returning early
     * when there is none. The row is kept rather than removed so every index stays put for
     * idToIdx, childIndices and collapse ranges.
     */
    fun dismissTooltip() {
        backgroundTask {
            PreferencesAccessor.dismissBlockingTooltip(tools.context)
            val data = lastCategories.copy()
            val tooltipIdx = data.categories.indices.firstOrNull { data.categories[it].isTooltip } ?: return@backgroundTask
            val tooltip = data.categories[tooltipIdx].deepCopy()
            tooltip.collapsed = true
            data.categories[tooltipIdx] = tooltip
            categories.postValue(data)
        }
    }

    // Expand the items hidden behind the given collapsed category
    fun expandItems(categoryId: Int) {
        backgroundTask {
            val data = lastCategories.copy()
            val idx = data.idToIdx[categoryId]!!
            val category = data.categories[idx].deepCopy()
            category.collapsed = true
            // The header itself is marked collapsed and each row in its range gets collapsed
            // false, with the end clamped to the list size. Example: range (6, 8) opens rows 6 and
            // 7; range (10, Int.MAX_VALUE) on a 15-row list opens rows 10 to 14. collapseState!!
            // throws for an id that is not a header.
            for (itemIdx in category.collapseState!!.range.first until min(category.collapseState!!.range.second, data.categories.size)) {
                val item = data.categories[itemIdx].deepCopy()
                item.collapsed = false
                data.categories[itemIdx] = item
            }
            data.categories[idx] = category
            categories.postValue(data)
        }
    }

    /**
     * Passes the text to searchDebouncer; the search itself runs later as a queued task.
     */
    fun setSearchString(search: String) {
        searchDebouncer.run(search)
    }

    /**
     * Cancels any search still held by the debouncer and sets isSearchResult back to null on every
     * category, app and domain row. null means no search is active, while false marks a row hidden
     * by a search, which toggleCategory and the add and remove helpers skip.
     */
    fun removeSearchString() {
        backgroundTask {
            searchDebouncer.cancel()
            val data = lastCategories.copy()
            for (categoryIdx in data.categories.indices) {
                val category = data.categories[categoryIdx].deepCopy()
                category.isSearchResult = null
                data.categories[categoryIdx] = category
            }
            categories.postValue(data)

            val appData = lastAppData.copy()
            for (appIdx in appData.apps.indices) {
                val app = appData.apps[appIdx].copy()
                app.isSearchResult = null
                appData.apps[appIdx] = app
            }
            apps.postValue(appData)

            // Blacklist first, then whitelist; setDomains updates each field at once and posts it.
            for (blacklist in listOf(true, false)) {
                val domainData = (if (blacklist) lastBlacklist else lastWhitelist).copy()
                for (domainIdx in domainData.domains.indices)
                    domainData.domains[domainIdx] = domainData.domains[domainIdx].copy().also { it.isSearchResult = null }
                setDomains(blacklist, domainData.domains)
            }

            // null clears the result counts.
            numSearchResults.postValue(null)
        }
    }
}
