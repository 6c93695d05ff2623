/*
 * Keeps the usage screen's alert list. It loads the first page of alerts for a device selection
 * from a start time onward, appends later pages, and handles selecting, dismissing and clearing
 * selection. alertsRequest fetches a page and posts a status to main. On success it runs a
 * callback that builds an AlertsUiState, posts it to alerts and keeps it in lastAlerts. The mutex
 * mu serializes these changes: load and nextPage lock it and alertsRequest unlocks it when the
 * request ends, while selection changes run under it through backgroundTask. Updates work on deep
 * copies, so UiAlert objects already posted are left unchanged.
 */
package com.talrivio.fragments.usage

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.alertsv2.AlertsFilter
import com.talrivio.network_api.entities.alertsv2.AlertsResult
import com.talrivio.network_api.entities.alertsv2.IncludedDevices
import com.talrivio.util.ContextTools
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.Util
import com.talrivio.util.views.device_selector.DeviceSelection
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UsageViewModel(app: Application) : AndroidViewModel(app) {
    
    /**
     * Locked by load and nextPage before alertsRequest, which unlocks it on every outcome;
     * backgroundTask also holds it. A kotlinx Mutex is not reentrant, so code running under it
     * must not lock it again.
     */
    internal val mu = Mutex()

    private val tools = ContextTools(app)

    private val _main = MutableLiveData<UsageUiState>()
    val main = _main as LiveData<UsageUiState>

    private val _isSelecting = MutableLiveData<Boolean>()
    /**
     * Posted after each selection change with whether any row is still selected.
     */
    val isSelecting = _isSelecting as MutableLiveData<Boolean>

    /**
     * Seconds since epoch at local midnight six days before today, so the default window covers
     * today plus the six days before it.
     */
    private var start: Long = timestampFromLocalDate(
        LocalDate.now(ZoneId.of(TimeZone.getDefault().id)).minusDays(6)
    )
    private fun timestampFromLocalDate(localDate: LocalDate): Long {
        return localDate.atStartOfDay(ZoneId.of(TimeZone.getDefault().id)).toEpochSecond()
    }
    /**
     * Exposes start in milliseconds; the setter truncates to whole seconds, so setting 1500 reads
     * back as 1000.
     */
    var startTime: Long
        get() = start * 1000
        set(x) {
            start = x / 1000
        }

    /**
     * Passed unchanged into the filter of every request.
     */
    var dataSources: List<String>? = null
    
    private val _alerts = MutableLiveData<AlertsUiState>()
    val alerts = _alerts as LiveData<AlertsUiState>
    /**
     * Mirrors the latest value given to setAlerts and can be read at once, because postValue only
     * updates _alerts.value later on the main thread.
     */
    private var lastAlerts: AlertsUiState? = null
    private fun setAlerts(toValue: AlertsUiState){
        _alerts.postValue(toValue)
        lastAlerts = toValue
    }

    /**
     * Runs what in a coroutine while holding mu, so it waits while a page request from load or
     * nextPage is still in flight.
     */
    private fun backgroundTask(what: () -> Unit){
        viewModelScope.launch{
            mu.withLock{
                what()
            }
        }
    }

    companion object {
        /**
         * Page size sent with every alerts request.
         */
        private const val NUM_PER_PAGE = 20
    }

    /**
     * Posts LOADING, then fails early if there is no auth token or account access is revoked. Each
     * early exit unlocks mu itself because alertsRequest is never reached.
     */
    fun load(forDevice: DeviceSelection){
        viewModelScope.launch{
            mu.lock()
            _main.postValue(UsageUiState.LOADING)
            if (tools.getDeviceAuthToken() == null) {
                _main.postValue(UsageUiState.FAILED_SIGNED_OUT)
                mu.unlock()
                return@launch
            }

            if (PreferencesAccessor.getAccountAccessRevoked(getApplication<Application>())) {
                _main.postValue(UsageUiState.FAILED_ACCOUNT_ACCESS_REVOKED)
                mu.unlock()
                return@launch
            }

            // alertsRequest releases mu once the request has finished
            alertsRequest(forDevice, 0, { specContent ->
                if (specContent.alerts == null || specContent.alerts.isEmpty()) {
                    // An empty or missing list still resets alerts to page 0 with more false, so
                    // stale rows from an earlier load are cleared.
                    _main.postValue(UsageUiState.NO_ALERTS)
                    setAlerts(AlertsUiState(0, false, mutableListOf(), mutableMapOf()))
                    return@alertsRequest
                }

                _main.postValue(UsageUiState.OK)

                val more = specContent.more ?: false

                val alerts_ = mutableListOf<UiAlert>()
                for (alert in specContent.alerts){
                    // An alert with an empty id but a summarized group gets the MD5 of its
                    // members' ids joined together, so it still has a key in idToIdx. For example,
                    // members "a" and "b" give the hash of "ab".
                    if (alert.id == "" && alert.summarized != null){
                        var x = ""
                        alert.summarized.forEach {
                            x += it.id
                        }
                        alert.id = hashMD5(x)
                    }

                    alerts_.add(UiAlert(false, false, false, alert))
                }
                // Indexes come from specContent.alerts, which line up with alerts_ because rows
                // were added in the same order. If ids repeat, associate keeps the last index.
                val idToIdx = specContent.alerts
                    .asSequence()
                    .withIndex()
                    .associate { (idx, alert) ->
                        Pair(alert.id, idx)
                    }
                    .toMutableMap()

                val uiState = AlertsUiState(0, more, alerts_, idToIdx)
                // When more pages exist, a trailing row with isLoading true and a null alert
                // stands in for the next page.
                if (uiState.more){
                    uiState.alerts.add(UiAlert(
                        isLoading = true,
                        isSelected = false, isDeleted = false, alert = null
                    ))
                }
                setAlerts(uiState)
            }, {})
        }
    }

    /**
     * Returns lowercase hex. BigInteger drops leading zeros, so the text can be shorter than 32
     * characters. Returns "" if MD5 is unavailable.
     */
    internal fun hashMD5(pwd: String): String {
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.reset()
            md5.update(pwd.toByteArray())
            val messageDigest = md5.digest()
            val number = BigInteger(1, messageDigest)
            var hashText = number.toString(16)
            hashText
        }catch (e: NoSuchAlgorithmException){
            e.printStackTrace()
            ""
        }
    }

    private val nextPageMu = Mutex()
    /**
     * The caller must already hold mu. Every path either calls f, which unlocks mu and then runs
     * onFail, or launches onSuccess and unlocks mu in a finally block.
     */
    private fun alertsRequest(
        forDevice: DeviceSelection,
        page: Int,
        onSuccess: (AlertsResult) -> Unit,
        onFail: () -> Unit
    ){
        // Unlocks and reports the failure from a viewModelScope coroutine rather than from the
        // subscriber callback.
        val f = {
            viewModelScope.launch {
                mu.unlock()
                onFail()
            }
            Unit
        }
        ApiClientImpl.getInstance()
            .getAlertsWithFilter(
                tools.getDeviceAuthToken(),
                NUM_PER_PAGE,
                page,
                start,
                getFilter(forDevice)
            )
            .subscribe({ resp ->
                if (resp == null) {
                    _main.postValue(UsageUiState.FAILED_UNKNOWN)
                    f(); return@subscribe
                }

                when (resp.code()) {
                    200 -> {
                        val body = resp.body()
                        if (body == null) {
                            _main.postValue(UsageUiState.FAILED_UNKNOWN)
                            f()
                            return@subscribe
                        }
                        try {
                            // Parse errors are caught below and reported as FAILED_UNKNOWN.
                            // onSuccess runs in its own launch, so exceptions it throws are not
                            // caught here.
                            val spec: MetaResp<AlertsResult> = Util.gson.fromJson(
                                body.string(),
                                object : TypeToken<MetaResp<AlertsResult>>(){}.type
                            )
                            viewModelScope.launch {
                                try {
                                    onSuccess(spec.spec)
                                } finally {
                                    mu.unlock()
                                }
                            }
                        } catch (e: Throwable) {
                            _main.postValue(UsageUiState.FAILED_UNKNOWN)
                            f()
                        }
                    }

                    // An unauthorized response asks the screen to sign in again.
                    401 -> {
                        _main.postValue(UsageUiState.FAILED_NEED_REAUTH)
                        f()
                    }

                    else -> {
                        _main.postValue(UsageUiState.FAILED_UNKNOWN)
                        f()
                    }
                }
            }, { _ ->
                _main.postValue(UsageUiState.FAILED_UNKNOWN)
                // Errors from the request stream itself are reported like any other unknown
                // failure.
                f()
            })
    }

    // We cannot clobber, or alter the data inside of, existing UiAlerts.
    fun nextPage(forDevice: DeviceSelection, forPage: Int){
        // tryLock on nextPageMu drops calls while a page request is pending. The guards then
        // require data, a requested page exactly one past the current page, and more pages left.
        // For example, at page 0 a request for page 1 proceeds, and a repeated request for page 1
        // after the page becomes 1 is ignored.
        viewModelScope.launch {
            if (!nextPageMu.tryLock()) return@launch
            mu.lock()

            val currVal = lastAlerts
                ?: kotlin.run {
                nextPageMu.unlock(); mu.unlock()
                return@launch
            }

            if (currVal.page != forPage - 1) {
                nextPageMu.unlock(); mu.unlock()
                return@launch
            }

            if (!currVal.more) {
                nextPageMu.unlock(); mu.unlock()
                return@launch
            }

            alertsRequest(forDevice, forPage, { specContent ->
                val toSet = currVal.deepCopy()
                ++toSet.page
                toSet.more = specContent.more ?: false
                // Removes the loading placeholder before new rows are appended.
                toSet.alerts = toSet.alerts.filter { !it.isLoading }.toMutableList()

                if (specContent.alerts != null){
                    toSet.alerts.addAll(specContent.alerts.map { alert ->
                        if (alert.id == "" && alert.summarized != null){
                            var x = ""
                            alert.summarized.forEach {
                                x += it.id
                            }
                            alert.id = hashMD5(x)
                        }
                        // Skips alerts whose id is already listed, so entries repeated across
                        // pages appear once.
                        alert
                    }.filter{ !toSet.idToIdx.containsKey(it.id) }
                        .map{
                            UiAlert(false, false, false, it)
                        })
                }
                // Rebuilds the index over the whole list. Every row has an alert at this point,
                // because the placeholder was removed and is only re-added below.
                toSet.idToIdx = toSet.alerts
                    .asSequence()
                    .withIndex()
                    .associate { (idx, uiAlert) ->
                        Pair(uiAlert.alert!!.id, idx)
                    }
                    .toMutableMap()

                if (toSet.more){
                    toSet.alerts.add(UiAlert(
                        isLoading = true,
                        isSelected = false, isDeleted = false, alert = null
                    ))
                }

                setAlerts(toSet)

                // Released only after the new state is posted, so the next page request sees the
                // updated page number.
                nextPageMu.unlock()
            }, { ->
                nextPageMu.unlock()
            })
        }
    }

    private fun getFilter(forDevice: DeviceSelection) = AlertsFilter(
        false, null, dataSources, null, null
    ).apply {
        // Empty id and mac means all devices. An empty mac alone filters by deviceId. Otherwise a
        // devices map keyed "id/mac" is used, for example "7/aa".
        if (forDevice.id == "" && forDevice.mac == ""){
            allDevices = true
        }else{
            if (forDevice.mac == ""){
                deviceId = forDevice.id
            }else {
                devices = IncludedDevices(true, mapOf(
                    Pair("${forDevice.id}/${forDevice.mac}", true)
                ))
            }
        }
    }

    /**
     * An unknown id returns without posting anything. Only the matching row is copied and flipped;
     * other rows keep their existing objects.
     */
    fun toggleSelected(id: String){
        backgroundTask {
            lastAlerts?.deepCopy()?.let { currVal ->
                val idx: Int = currVal.idToIdx[id]
                    ?: return@backgroundTask
                val toSetAlerts = currVal.alerts
                    .asSequence()
                    .withIndex()
                    .map { (i, e) ->
                        if (i == idx) {
                            e.deepCopy().apply { isSelected = !isSelected }
                        } else e
                    }
                    .toMutableList()
                currVal.alerts = toSetAlerts

                setAlerts(currVal)
                _isSelecting.postValue(isSelectingByList(toSetAlerts))
            }
        }
    }

    private fun isSelectingByList(alerts_: List<UiAlert>?): Boolean {
        return alerts_?.any { it.isSelected } ?: false
    }
    /**
     * Reads _alerts.value, which can lag behind lastAlerts until a pending postValue is delivered.
     */
    fun isSelectingNow(): Boolean {
        val s = _alerts.value ?: return false
        return s.let { isSelectingByList(it.alerts) }
    }

    /**
     * Sends the ids of selected alerts for dismissal. A summarized alert contributes its members'
     * ids instead of its own id, and the set removes duplicates.
     */
    fun dismissSelected(){
        backgroundTask {
            lastAlerts?.deepCopy()?.let { lastAlerts ->
                ApiClientImpl.getInstance().postDismissedAlerts(
                    tools.getDeviceAuthToken(),
                    lastAlerts.alerts.filter { it.isSelected }
                        .fold(mutableSetOf<String>()){ acc, n ->
                            return@fold acc.apply{
                                if (n.alert!!.summarized != null
                                    && n.alert.summarized.isNotEmpty()){
                                    n.alert.summarized.forEach {
                                        add(it.id)
                                    }
                                }else{
                                    add(n.alert.id)
                                }
                            }
                        }.toTypedArray()
                ).subscribe({}, {})
                
                // Local rows are marked deleted and unselected without waiting for the request,
                // whose result is ignored.
                lastAlerts.alerts = lastAlerts.alerts.map { e ->
                    e.deepCopy().let {
                        if (e.isSelected) {
                            it.apply {
                                isSelected = false
                                isDeleted = true
                            }
                        }else it
                    }
                }.toMutableList()
                setAlerts(lastAlerts)
                _isSelecting.postValue(isSelectingByList(lastAlerts.alerts))
            }
        }
    }

    /**
     * Clears the selection on a copy of every row, then reports that nothing is selected.
     */
    fun stopSelection(){
        backgroundTask {
            lastAlerts?.deepCopy()?.let { lastAlerts ->
                lastAlerts.alerts = lastAlerts.alerts.map { e ->
                    e.deepCopy().apply{
                        isSelected = false
                    }
                }.toMutableList()
                setAlerts(lastAlerts)
                _isSelecting.postValue(false)
            }
        }
    }

}
