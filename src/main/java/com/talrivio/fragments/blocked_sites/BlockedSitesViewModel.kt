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

class BlockedSitesViewModel(app: Application) : AndroidViewModel(app) {
    private val tools by lazy { ContextTools(getApplication<Application>()) }

    private val mu = Mutex()

    // Runs the task on the view model scope, one task at a time.
    private fun backgroundTask(task: () -> Unit) {
        viewModelScope.launch {
            // The task is a plain, non-suspending lambda, so the lock is held for its whole run
            // and no two tasks overlap.
            mu.withLock { task() }
        }
    }

    private var nextDomainId: Int = 0
    private var nextTimerId: Long = 0L
    private var nextTimetableId: Long = 0L
    val main by lazy { MutableLiveData<BlockedSitesUiState>() }
    val descriptionsShown by lazy { MutableLiveData<Boolean>() }
    val accessibilityServiceEnabled by lazy { MutableLiveData<Boolean>() }
    val editingTimetable by lazy { MutableLiveData<Long>() }
    val isSelecting by lazy { MutableLiveData<Boolean>() }
    val editingScreentime by lazy { MutableLiveData<ScreentimeAction>() }
    val proPrompt by lazy { MutableLiveData<Boolean>() }
    val categories by lazy { MutableLiveData<CategoryData>() }
    val timers by lazy { MutableLiveData<Map<Long, UiTimer>>() }
    private var lastTimers: Map<Long, UiTimer> = hashMapOf()
    val timetables by lazy { MutableLiveData<Map<Long, UiTimetable>>() }
    private var lastTimetables: Map<Long, UiTimetable> = hashMapOf()
    val blacklist by lazy { MutableLiveData<DomainData>() }
    internal var lastBlacklist: DomainData = DomainData(ArrayList(), emptyMap())
    val whitelist by lazy { MutableLiveData<DomainData>() }
    internal var lastWhitelist: DomainData = DomainData(ArrayList(), emptyMap())
    val apps by lazy { MutableLiveData<AppData>() }
    val numSearchResults by lazy { MutableLiveData<Int>() }
    private var lastScreentimeSelection: Pair<Set<Long>, Set<Long>>? = null
    private var currAppId: Int = 0
    /**
     * Searches go through backgroundTask, so a search never runs at the same time as another
     * queued task.
     */
    private val searchDebouncer = Debouncer(200L, viewModelScope) { search: String ->
        backgroundTask { searchTask(search) }
    }

    fun load(forDevice: DeviceSelection) {
        // postValue delivers only the latest pending value, so if an early failure is posted right
        // after this, observers may never see LOADING.
        main.postValue(LOADING)
        if (tools.deviceAuthToken == null) {
            main.postValue(FAILED_SIGNED_OUT)
        } else if (PreferencesAccessor.getAccountAccessRevoked(getApplication<Application>())) {
            main.postValue(FAILED_ACCOUNT_ACCESS_REVOKED)
        } else {
            BlockingDataGetter(getApplication<Application>(), forDevice, tools.deviceAuthToken!!) {
                if (it.hasError()) {
                    if (it.wasAuthError.get()) {
                        main.postValue(FAILED_NEED_REAUTH)
                    } else {
                        main.postValue(FAILED_UNKNOWN)
                    }
                } else {
                    setAllData(it)
                    accessibilityServiceEnabled.postValue(it.appBlockingEnabled)
                }
            }
        }
    }

    @JvmOverloads
    fun save(forDevice: DeviceSelection, overrideOnFinish: (() -> Unit)? = null) {
        main.postValue(LOADING)
        // Requires a signed-in device: a null auth token throws here instead of posting
        // FAILED_SIGNED_OUT.
        BlockingDataSetter(
            tools.deviceAuthToken!!,
            forDevice,
            lastCategories,
            getLastAppData(),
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
                // When a callback is given, no reload happens and main stays LOADING until the
                // callback posts something.
                if (overrideOnFinish != null) {
                    overrideOnFinish()
                }
                else {
                    load(forDevice)
                }
            }
        }
    }

    fun resetToDefaults(forDevice: DeviceSelection) {
        main.postValue(LOADING)
        BlockingDataResetter(tools.deviceAuthToken!!, forDevice) {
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
     * Before any load this is an empty CategoryData, so a save at that point sends no categories.
     */
    internal val lastCategories: CategoryData
        get() = categories.value ?: CategoryData(ArrayList(), emptyMap())

    private fun setTimers(newTimers: Map<Long, UiTimer>) {
        // postValue updates timers.value only later on the main thread, so lastTimers holds the
        // newest map for immediate reads and for save.
        lastTimers = newTimers
        timers.postValue(newTimers)
    }

    /**
     * Each entry is copied so edits to the result do not change the map already posted;
     * LinkedHashMap keeps the original key order.
     */
    private fun getAndCopyLastTimers(): Map<Long, UiTimer> =
        lastTimers.mapValues { it.value.copy() }.toMap(LinkedHashMap())

    private fun setTimetables(newTimetables: Map<Long, UiTimetable>) {
        lastTimetables = newTimetables
        timetables.postValue(newTimetables)
    }

    private fun getAndCopyLastTimetables(): Map<Long, UiTimetable> =
        lastTimetables.mapValues { it.value.copy() }.toMap(LinkedHashMap())

}
