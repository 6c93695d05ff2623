package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlin.math.floor

// This file shows part 7 of 8 of the BlockedSitesViewModel class. It covers
// applying timetable and timer actions to categories, apps and domains, refreshing
// their summaries, and adjusting timer hours and minutes in the background.
//
// Members used here that are declared in other parts:
//   private val tools: ContextTools
//   val main: MutableLiveData<BlockedSitesUiState>
//   private fun backgroundTask(task: () -> Unit)
//   val categories: MutableLiveData<CategoryData>
//   val lastCategories: CategoryData
//   private fun setTimers(newTimers: MutableMap<Long, UiTimer>)
//   private fun getAndCopyLastTimers(): MutableMap<Long, UiTimer>
//   private fun setTimetables(newTimetables: MutableMap<Long, UiTimetable>)
//   private fun getAndCopyLastTimetables(): MutableMap<Long, UiTimetable>
//   private fun calcTimetableMemberDescription(timetable: UiTimetable)
//   private fun calcTimerMemberDescription(timer: UiTimer)
//   private fun getTimetableSummary(map: Map<Long, UiTimetable>, timetableMemberships: Set<Long>): CharSequence
//   private fun getTimerSummary(map: Map<Long, UiTimer>, timerMemberships: Set<Long>): CharSequence
//   private fun getRestrictionTimetableSummary(restriction: UiCategory, map: Map<Long, UiTimetable>): CharSequence
//   private fun getRestrictionTimerSummary(restriction: UiCategory, map: Map<Long, UiTimer>): CharSequence
//   private fun setDomains(isBlacklist: Boolean, domainData: DomainData)
//   private fun setDomains(isBlacklist: Boolean, newDomains: List<UiDomain>)
//   val apps: MutableLiveData<AppData>
//   val lastAppData: AppData
//   private fun addAppTimetable(newTimetables: MutableMap<Long, UiTimetable>, idx: Int, timetableId: Long)
//   private fun addAppTimer(newTimers: MutableMap<Long, UiTimer>, idx: Int, timerId: Long)
//   private fun removeAppTimetable(newTimetables: MutableMap<Long, UiTimetable>, idx: Int, timetableId: Long)
//   private fun removeAppTimer(newTimers: MutableMap<Long, UiTimer>, idx: Int, timerId: Long)
//   private fun selectTimetableImpl(map: MutableMap<Long, UiTimetable>, action: ScreentimeAction, timetableId: Long)
//   private fun selectTimerImpl(map: MutableMap<Long, UiTimer>, action: ScreentimeAction, timerId: Long)
class BlockedSitesViewModel(application: Application) : AndroidViewModel(application) {
    private var nextTimerId: Long = 0
    private var nextTimetableId: Long = 0
    private lateinit var lastBlacklist: DomainData
    private lateinit var lastWhitelist: DomainData

    // An action of -1 removes the restriction from the timetable
    private fun selectTimetableActionForUiCategory(
        newTimetables: MutableMap<Long, UiTimetable>,
        restriction: UiCategory,
        action: Int,
        timetableId: Long
    ) {
        val timetable = newTimetables[timetableId]!!
        // Restriction keys in restrictionActions are the negated restriction id. Any previous
        // action is removed first, so choosing a new action replaces the old one instead of adding
        // a second entry.
        val oldAction = timetable.restrictionActions.remove(-restriction.id)
        if (oldAction != null) {
            val memberships = restriction.state.dropdownActionToTimetableMemberships!!
            memberships[oldAction]!!.remove(timetableId)
            // An action whose membership set becomes empty is dropped, so
            // dropdownActionToTimetableMemberships only keeps actions that have at least one
            // timetable.
            if (memberships[oldAction]!!.isEmpty()) {
                memberships.remove(oldAction)
            }
        }
        if (action != -1) {
            val memberships = restriction.state.dropdownActionToTimetableMemberships!!
            // The first timetable for an action creates its set. Putting it back is harmless when
            // the set already existed.
            val set = memberships[action] ?: HashSet()
            set.add(timetableId)
            memberships[action] = set
            timetable.restrictionActions[-restriction.id] = action
        }
        // Only a dropdown with a block state passes the timetable on to the category's apps.
        // Otherwise the apps' own memberships stay as they are.
        if (restriction.state.dropdownState!!.hasBlockState) {
            val appIndices = restriction.appIndices
            if (!appIndices.isNullOrEmpty()) {
                for (appIdx in appIndices) {
                    // -1 takes this timetable off every app in the category. Any other action adds
                    // it to them.
                    if (action == -1) {
                        removeAppTimetable(newTimetables, appIdx, timetableId)
                        continue
                    }
                    addAppTimetable(newTimetables, appIdx, timetableId)
                }
            }
        }
        // This runs after the app updates, since those change newTimetables as well.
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
        val timer = newTimers[timerId]!!
        val oldAction = timer.restrictionActions.remove(-restriction.id)
        if (oldAction != null) {
            // Same bookkeeping as for timetables: drop the old action's membership, then remove
            // its set once it is empty.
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
        // Only a dropdown with a block state passes the timer on to the category's apps.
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

    private fun selectTimetableActionImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        restrictionId: Int,
        action: Int,
        timetableId: Long
    ) {
        // Works on copies of lastCategories and of the one category, then posts the copied
        // CategoryData as a new value.
        val data = lastCategories.copy()
        // restrictionId comes in the same negated form as the restrictionActions keys, so negating
        // it again gives the idToIdx key. updateTimetableRefSummaries uses the same lookup.
        val idx = data.idToIdx[-restrictionId]!!
        val category = data.categories[idx].deepCopy()
        selectTimetableActionForUiCategory(newTimetables, category, action, timetableId)
        data.categories[idx] = category
        categories.postValue(data)
    }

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

    fun selectTimetableAction(timetableId: Long, restrictionId: Int, action: Int) {
        // Runs off the main thread, so every LiveData update here uses postValue rather than
        // setValue.
        backgroundTask {
            val map = getAndCopyLastTimetables()
            selectTimetableActionImpl(map, restrictionId, action, timetableId)
            setTimetables(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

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
            // Post-increment: the new timetable gets the current counter value, and the counter
            // moves on for the next one.
            val id = nextTimetableId++
            val timetable = UiTimetable(
                false, true, false, preset.activeTimes(), "",
                HashSet(), HashMap(), HashSet(), HashSet(),
                "", ""
            )
            calcTimetableMemberDescription(timetable)
            // The description and hash are both derived from the preset's active times, so they
            // stay in step with activeTimes.
            timetable.timesDescription = tools.getTimetableTimeString(timetable.activeTimes.activeTimes)
            timetable.activeTimesHash = timetable.activeTimes.calcHash()
            // The timetable is stored under its id before selectTimetableImpl, which receives it
            // through the map.
            map[id] = timetable
            selectTimetableImpl(map, action, id)
            setTimetables(map)
        }
    }

    fun addAndSelectTimer(action: ScreentimeAction) {
        backgroundTask {
            val map = getAndCopyLastTimers()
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

    private fun updateTimetableRefSummaries(map: MutableMap<Long, UiTimetable>, timetable: UiTimetable) {
        // Category and restriction summaries are rebuilt together in one copy of lastCategories,
        // and posted only if either is referenced.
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
                // These keys are negated restriction ids, so negating them again gives the idToIdx
                // key.
                for (restrictionId in timetable.restrictionActions.keys) {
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
            // Domains on a timetable are looked up in the blacklist, while timer domains
            // (updateTimerRefSummaries) are looked up in the whitelist.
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
            // Timer domains are looked up in the whitelist, unlike timetable domains.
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
            // Only whole hours change, and minutes and seconds are kept. For example, 5400 s is 1
            // h; setting 3 hours adds 2 × 3600 to give 12600 s (3 h 30 m).
            val oldHours = floor(timer.maxTimeSecs / 60.0 / 60.0).toInt()
            timer.maxTimeSecs = timer.maxTimeSecs + (newHours - oldHours) * 60 * 60
            // The duration text, and then the summaries of every category, restriction, app and
            // domain that uses this timer, are refreshed because the limit changed.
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
            // Only the minute part changes. Setting 45 on 5400 s adds 15 × 60, giving 6300 s (1 h
            // 45 m), and the hours stay the same while newMinutes is 0–59.
            timer.maxTimeSecs = timer.maxTimeSecs + (newMinutes - oldMinutes) * 60
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            timer.markModified()
            updateTimerRefSummaries(map, timer)
            setTimers(map)
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }
}
