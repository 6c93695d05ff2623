package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState.CHANGES
import app.guard.Debouncer
import com.talrivio.util.PreferencesAccessor
import kotlin.Pair
import kotlin.math.min

class BlockedSitesViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Reading either list before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var lastBlacklist: DomainData
    private lateinit var lastWhitelist: DomainData

    fun updateTimerDay(id: Long, newDay: String) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            // An id missing from the map throws here, inside the background task.
            val timer = map[id]!!
            timer.day = newDay
            // The description is recomputed from the new day and the unchanged maxTimeSecs.
            timer.durationDescription = tools.formatTimerDuration(timer.day, timer.maxTimeSecs)
            timer.markModified()
            updateTimerRefSummaries(map, timer)
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    fun editTimetable(id: Long) {
        backgroundTask {
            editingTimetable.postValue(id)
        }
    }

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

    fun deleteTimetable(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            val timetable = map[id]!!
            // Iterates over a snapshot, because each removal edits the same collection and would
            // break a live iteration.
            for (category in timetable.categories.map { it })
                removeCategoryTimetable(map, category, id)
            for (app in timetable.apps.map { it })
                removeAppTimetableById(map, app, id)
            for (domain in timetable.domains.map { it })
                removeDomainTimetable(map, domain, id)
            for ((restrictionId, _) in timetable.restrictionActions.map { it })
                selectTimetableActionImpl(map, restrictionId, -1, id)
            // A timetable still flagged needsPost is removed from the map outright. Otherwise it
            // stays and is flagged needsDelete.
            if (timetable.needsPost)
                map.remove(id)
            else
                timetable.needsDelete = true
            setTimetables(map)
            main.postValue(CHANGES)
        }
    }

    fun deleteTimer(id: Long) {
        backgroundTask {
            val map = getAndCopyLastTimers()
            val timer = map[id]!!
            // Iterates over snapshots for the same reason: each removal changes the timer's own
            // collections.
            for (category in timer.categories.map { it })
                removeCategoryTimer(map, category, id)
            for (app in timer.apps.map { it })
                removeAppTimerById(map, app, id)
            for (domain in timer.domains.map { it })
                removeDomainTimer(map, domain, id)
            for ((restrictionId, _) in timer.restrictionActions.map { it })
                selectTimerActionImpl(map, restrictionId, -1, id)
            // A timer still flagged needsPost is removed outright. Otherwise it stays, flagged
            // needsDelete.
            if (timer.needsPost)
                map.remove(id)
            else
                timer.needsDelete = true
            setTimers(map)
            main.postValue(CHANGES)
        }
    }

    /**
     * Writes one range into the timetable's active times and then rebuilds the description from
     * them. Callers still need to refresh the summaries and store the map.
     */
    private fun setTimetableTimeRangeImpl(timetable: UiTimetable, isBlocked: Boolean, day: String, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>, endInc: Boolean) {
        timetable.activeTimes.setTimeRange(day, isBlocked, startTime, endTime, endInc)
        timetable.timesDescription = tools.getTimetableTimeString(timetable.activeTimes.activeTimes)
        timetable.markModified()
    }

    fun overwriteTimetableTimeRange(timetableId: Long, day: String, prevStartTime: Pair<Int, Int>, prevEndTime: Pair<Int, Int>, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>) {
        backgroundTask {
            val map = getAndCopyLastTimetables()
            val timetable = map[timetableId]!!
            // The order matters. The old range is unblocked first, end included, and then the new
            // range is blocked, end excluded. Reversed, the unblock would clear any part of the
            // new range that overlaps the old one.
            setTimetableTimeRangeImpl(timetable, isBlocked = false, day = day, startTime = prevStartTime, endTime = prevEndTime, endInc = true)
            setTimetableTimeRangeImpl(timetable, isBlocked = true, day = day, startTime = startTime, endTime = endTime, endInc = false)
            updateTimetableRefSummaries(map, timetable)
            setTimetables(map)
            main.postValue(CHANGES)
        }
    }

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

    fun dismissTooltip() {
        backgroundTask {
            PreferencesAccessor.dismissBlockingTooltip(tools.context)
            val data = lastCategories.copy()
            // The preference is dismissed even when no tooltip row exists. In that case nothing is
            // posted.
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
            // Entries are deep-copied before being changed, so the previously posted data stays
            // untouched.
            val category = data.categories[idx].deepCopy()
            category.collapsed = true
            // range.second is exclusive and capped at the list size, so a stale range cannot index
            // past the end. Example: range (3, 10) over 8 entries expands indices 3 to 7.
            for (itemIdx in category.collapseState!!.range.first until min(category.collapseState!!.range.second, data.categories.size)) {
                val item = data.categories[itemIdx].deepCopy()
                item.collapsed = false
                data.categories[itemIdx] = item
            }
            data.categories[idx] = category
            categories.postValue(data)
        }
    }

    val numSearchResults by lazy { MutableLiveData<Map<Int, Int>>() }

    private val searchDebouncer: Debouncer<String>

    fun setSearchString(search: String) {
        searchDebouncer.run(search)
    }

    fun removeSearchString() {
        backgroundTask {
            // Cancelling first stops a pending debounced search from reapplying results after they
            // are cleared.
            searchDebouncer.cancel()
            val data = lastCategories.copy()
            for (categoryIdx in data.categories.indices) {
                val category = data.categories[categoryIdx].deepCopy()
                category.searchResult = null
                data.categories[categoryIdx] = category
            }
            categories.postValue(data)

            val appData = lastAppData.copy()
            for (appIdx in appData.apps.indices) {
                val app = appData.apps[appIdx].copy()
                app.searchResult = null
                appData.apps[appIdx] = app
            }
            apps.postValue(appData)

            for (blacklist in listOf(true, false)) {
                val domainData = (if (blacklist) lastBlacklist else lastWhitelist).copy()
                for (domainIdx in domainData.domains.indices)
                    domainData.domains[domainIdx] = domainData.domains[domainIdx].copy().also { it.searchResult = null }
                setDomains(blacklist, domainData.domains)
            }

            numSearchResults.postValue(null)
        }
    }
}
