package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class BlockedSitesViewModel (
    application: Application
): AndroidViewModel(application) {
    /**
     * Last write wins. When a category has apps, the app updates run after the category's own
     * update and overwrite this, so it ends up holding the last app's memberships (timerIds,
     * timetableIds).
     */
    private var lastScreentimeSelection: Pair<MutableSet<Long>, MutableSet<Long>>? = null

    // (timerIds, timetableIds)
    private fun addCategoryTimetableImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        lastData: CategoryData,
        lastAppData: AppData,
        categoryId: Int,
        timetableId: Long
    ) {
        // Throws if categoryId is not in idToIdx, so callers must pass an id that exists in this
        // CategoryData.
        val idx = lastData.idToIdx[categoryId]!!

        // Works on a copy and stores it back at the end, so the existing entry is replaced rather
        // than changed in place.
        val category = lastData.categories[idx].deepCopy()
        category.state.timetableMemberships!!.add(timetableId)
        newTimetables[timetableId]!!.categories.add(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timetableSummary = getTimetableSummary(newTimetables, category.state.timetableMemberships!!)

        // Only direct children in childIndices are updated, not grandchildren. Each updated child
        // also pushes the timetable down to its own apps.
        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                // A child is left out if it is collapsed, not in the SCREENTIME cycle state, or
                // has any collapseState.
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                // A null isSearchResult means there is no active search, so the child is kept.
                // Only an explicit false excludes it.
                if (category.isSearchResult != null && !category.isSearchResult) continue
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

        // Recomputed once here, after every child and app has been added, so the description
        // covers all members.
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
        // The parent is written last. Children and apps were already stored in place through
        // lastData and lastAppData.
        lastData.categories[idx] = category
    }

    private fun addCategoryTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        categoryId: Int,
        timetableId: Long
    ) {
        // Both category and app data are copied and posted, because the Impl method also updates
        // apps.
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
        val idx = lastData.idToIdx[categoryId]!!

        val category = lastData.categories[idx].deepCopy()
        category.state.timerMemberships!!.add(timerId)
        newTimers[timerId]!!.categories.add(categoryId)
        lastScreentimeSelection = Pair(category.state.timerMemberships!!, category.state.timetableMemberships!!)
        category.timerSummary = getTimerSummary(newTimers, category.state.timerMemberships!!)

        if (category.childIndices.isNotEmpty()) {
            for (childIdx in category.childIndices) {
                val category = lastData.categories[childIdx].deepCopy()
                // Same child filter as the timetable path: collapsed, non-SCREENTIME,
                // collapseState set, or search results that explicitly failed are left unchanged.
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult != null && !category.isSearchResult) continue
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

        // Runs after all children and apps are added, so the timer's description includes every
        // member.
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
        lastData.categories[idx] = category
    }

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

    private fun unSelectCategoryScreentime(
        lastData: CategoryData,
        categoryIdx: Int
    ) {
        // Read once, before the loop. Each removal looks the category up again through idToIdx and
        // stores a fresh copy.
        val category = lastData.categories[categoryIdx]
        val newTimers = getAndCopyLastTimers()
        // Loops over a snapshot, so removals made inside the loop cannot disturb the iteration.
        category.state.timerMemberships!!.toList().forEach { timerId ->
            removeCategoryTimerImpl(lastData, newTimers, category.id, timerId)
        }
        // Published once, after every timer membership has been removed, not once per timer.
        setTimers(newTimers)

        val newTimetables = getAndCopyLastTimetables()
        category.state.timetableMemberships!!.toList().forEach { timetableId ->
            removeCategoryTimetableImpl(lastData, newTimetables, category.id, timetableId)
        }
        setTimetables(newTimetables)
    }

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
                // The same filter as when adding, so a child skipped then is also skipped here.
                if (category.collapsed || category.state.cycleState != UiCategoryCycleState.SCREENTIME || category.collapseState != null) continue
                if (category.isSearchResult != null && !category.isSearchResult) continue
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
        // The parent is written after its children, as in the add path.
        lastData.categories[idx] = category
    }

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
                if (category.isSearchResult != null && !category.isSearchResult) continue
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

    private fun removeCategoryTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        categoryId: Int,
        timetableId: Long
    ) {
        // Only category data is copied and posted here. App-side removals go through
        // removeAppTimetable.
        val newData = lastCategories.copy()
        removeCategoryTimetableImpl(newData, newTimetables, categoryId, timetableId)
        categories.postValue(newData)
    }

    private fun removeCategoryTimer(
        newTimers: MutableMap<Long, UiTimer>,
        categoryId: Int,
        timerId: Long
    ) {
        val newData = lastCategories.copy()
        removeCategoryTimerImpl(newData, newTimers, categoryId, timerId)
        categories.postValue(newData)
    }

    private fun addAppTimetableImpl(
        newTimetables: MutableMap<Long, UiTimetable>,
        lastAppData: AppData,
        idx: Int,
        timetableId: Long
    ) {
        val app = lastAppData.apps[idx].copy()
        app.timetableMemberships.add(timetableId)
        // This overwrites any pair a parent category set just before, so an app processed later
        // wins.
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)
        newTimetables[timetableId]!!.apps.add(app.id)
        // Recomputed after every single app. The category path recomputes it once more after all
        // apps are done.
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()
        app.timetableSummary = getTimetableSummary(newTimetables, app.timetableMemberships)
        lastAppData.apps[idx] = app
    }

    private fun addAppTimetable(
        newTimetables: MutableMap<Long, UiTimetable>,
        idx: Int,
        timetableId: Long
    ) {
        val newData = lastAppData.copy()
        addAppTimetableImpl(newTimetables, newData, idx, timetableId)
        apps.postValue(newData)
    }

    private fun addAppTimerImpl(
        newTimers: MutableMap<Long, UiTimer>,
        lastAppData: AppData,
        idx: Int,
        timerId: Long
    ) {
        // Copied and written back at the end, replacing the entry at idx in lastAppData.
        val app = lastAppData.apps[idx].copy()
        app.timerMemberships.add(timerId)
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)
        newTimers[timerId]!!.apps.add(app.id)
        calcTimerMemberDescription(newTimers[timerId]!!)
        newTimers[timerId]!!.markModified()
        app.timerSummary = getTimerSummary(newTimers, app.timerMemberships)
        lastAppData.apps[idx] = app
    }

    private fun addAppTimer(
        newTimers: MutableMap<Long, UiTimer>,
        idx: Int,
        timerId: Long
    ) {
        val newData = lastAppData.copy()
        addAppTimerImpl(newTimers, newData, idx, timerId)
        apps.postValue(newData)
    }

    private fun unSelectAppScreentime(app: UiApp) {
        val newTimers = getAndCopyLastTimers()
        // Iterates a snapshot, because removeAppTimerImpl may change this membership set while the
        // loop runs.
        app.timerMemberships.toList().forEach { timerId ->
            removeAppTimerImpl(newTimers, app, timerId)
        }
        // Timers are published before timetables are copied, so each map is replaced as a whole in
        // one call.
        setTimers(newTimers)

        val newTimetables = getAndCopyLastTimetables()
        app.timetableMemberships.toList().forEach { timetableId ->
            removeAppTimetableImpl(newTimetables, app, timetableId)
        }
        setTimetables(newTimetables)
    }

}
