package com.talrivio.fragments.blocked_sites

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class BlockedSitesViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Holds the last app's memberships as (timers, timetables) after a removal. The Pair keeps
     * references to the app's own sets, not snapshots.
     */
    private var lastScreentimeSelection: Pair<Set<Long>, Set<Long>>? = null

    /**
     * Timetable edits read from this list and commit with setDomains(true, ...). Reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var lastBlacklist: DomainData
    /**
     * Timer edits read from this list and commit with setDomains(false, ...). The same lateinit
     * rule applies.
     */
    private lateinit var lastWhitelist: DomainData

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
        // The timetable must be a key of newTimetables, otherwise !! throws. By then the app's own
        // set has already lost the id.
        newTimetables[timetableId]!!.apps.remove(app.id)
        // This is recorded after the removal, so it never contains timetableId.
        lastScreentimeSelection = Pair(app.timerMemberships, app.timetableMemberships)

        // Alert the member timetable to update information
        calcTimetableMemberDescription(newTimetables[timetableId]!!)
        newTimetables[timetableId]!!.markModified()

        // Final app timetable summary
        app.timetableSummary = getTimetableSummary(newTimetables, app.timetableMemberships)
    }

    /**
     * This mirrors removeAppTimetableImpl for timers; the same ordering and key rules apply.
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

    private fun removeAppTimetable(newTimetables: MutableMap<Long, UiTimetable>, idx: Int, timetableId: Long) {
        // Remove timetable from app idx
        val newAppData = getLastAppData().copy()
        // The edited copy replaces the entry at idx before posting, so the posted data carries the
        // change.
        val app = newAppData.apps[idx].copy()
        removeAppTimetableImpl(newTimetables, app, timetableId)

        // Copy the app back, and post
        newAppData.apps[idx] = app
        apps.postValue(newAppData)
    }

    private fun removeAppTimer(newTimers: MutableMap<Long, UiTimer>, idx: Int, timerId: Long) {
        // Remove timer from app idx
        val newAppData = getLastAppData().copy()
        val app = newAppData.apps[idx].copy()
        removeAppTimerImpl(newTimers, app, timerId)

        // Copy the app back, and post
        newAppData.apps[idx] = app
        apps.postValue(newAppData)
    }

    private fun addAppTimetableById(newTimetables: MutableMap<Long, UiTimetable>, appId: Int, timetableId: Long) {
        // Retrive original app
        val newAppData = getLastAppData().copy()
        // appId is looked up through idToIdx, not used as a position. An id with no entry throws.
        val appIdx = newAppData.idToIdx[appId]!!
        val app = newAppData.apps[appIdx].copy()

        // Stamp timetable on app, and app on timetable
        app.timetableMemberships.add(timetableId)
        // The timetable stores app.id, the same key that idToIdx resolves.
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
        // A domain id missing from idToIdx throws before anything is changed.
        val domainIdx = newDomainData.idToIdx[id]!!
        val domain = newDomainData.domains[domainIdx].copy()

        // Stamp timetable on domain, and domain on timetable
        domain.timetableMemberships.add(timetableId)
        // The domain is stamped with id, the caller's key, not its index.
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
        // Only timetable action types are accepted. RESTRICTION_TIMETABLE changes no member, yet
        // CHANGES is still posted and the caller still commits the copy.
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
                // Any other type, including timer types, throws an Error rather than an Exception.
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
        // Only timer action types are accepted. RESTRICTION_TIMER changes no member, but CHANGES
        // is still posted.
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
        backgroundTask {
            // All edits go to a copy of the last timetables. They become current only when
            // setTimetables runs, after the member update.
            val newTimetables = getAndCopyLastTimetables()
            // There is no restriction branch here. A RESTRICTION_TIMETABLE action lands in else
            // and throws, so setTimetables is skipped.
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
            // Here CHANGES follows the commit. In selectTimetable it is posted inside
            // selectTimetableImpl, before setTimetables.
            main.postValue(BlockedSitesUiState.CHANGES)
        }
    }

    fun deselectTimer(action: ScreentimeAction, timerId: Long) {
        backgroundTask {
            // Same flow as deselectTimetable, applied to timers.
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

    fun selectTimetable(action: ScreentimeAction, timetableId: Long) {
        backgroundTask {
            val newTimetables = getAndCopyLastTimetables()
            // CHANGES is posted inside the impl, so it is not repeated here.
            selectTimetableImpl(newTimetables, action, timetableId)
            setTimetables(newTimetables)
        }
    }

    fun selectTimer(action: ScreentimeAction, timerId: Long) {
        backgroundTask {
            val newTimers = getAndCopyLastTimers()
            selectTimerImpl(newTimers, action, timerId)
            setTimers(newTimers)
        }
    }

    /**
     * Both dropdown membership maps must be non-null, or !! throws. Each timer and timetable id
     * found is passed with -1 through the per-category select helpers.
     */
    private fun unSelectRestrictionScreentime(restriction: UiCategory) {
        val newTimers = getAndCopyLastTimers()
        // Every dropdown action's timer set is visited. An id listed under several actions is
        // handled once per occurrence.
        for (memberTimerIds in restriction.state.dropdownActionToTimerMemberships!!.values) {
            for (timerId in memberTimerIds) {
                selectTimerActionForUiCategory(
                    newTimers,
                    restriction,
                    -1,
                    timerId
                )
            }
        }
        // Timers are committed before timetables are copied. The two passes use separate copies
        // and do not see each other's edits.
        setTimers(newTimers)

        // With empty maps, both set calls still run with unchanged copies.
        val newTimetables = getAndCopyLastTimetables()
        for (memberTimetableIds in restriction.state.dropdownActionToTimetableMemberships!!.values) {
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
}
