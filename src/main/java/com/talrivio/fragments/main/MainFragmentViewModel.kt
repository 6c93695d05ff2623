/*
 * Builds the main screen's MainUiState and publishes it through the data LiveData. get() collects
 * user and subscription info through network and subscription callbacks that lead into
 * updateServiceStates, which computes every service state, posts the result and releases the mutex
 * that get() locked by hand. The screencast and VPN updates run through backgroundTask, which
 * takes the same mutex, so they wait while a get() chain is pending. Each step changes the current
 * state object in place and posts it again.
 */
package com.talrivio.fragments.main

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.services.AppBlockingService
import com.talrivio.services.PreventUninstallService
import com.talrivio.util.ContextTools
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.Result
import com.talrivio.util.SubscriptionViewModel
import com.talrivio.util.Util
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerService

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * A missing old state counts as a change: for example, old = null returns true before any field is
 * compared.
 */
fun userInfoChanged(new: MainUiState, old: MainUiState?): Boolean {
    if (old == null) return true
    if (new.userInfoError != old.userInfoError) return true
    if (new.userInfoDone != old.userInfoDone) return true
    if (new.userInfo != old.userInfo) return true

    return false
}
/**
 * Compares only the service states and the battery guide; the user-info fields and
 * serviceStatesDone are not checked here.
 */
fun serviceStatesChanged(new: MainUiState, old: MainUiState?): Boolean {
    if (old == null) return true
    if (new.preventUninstallServiceState != old.preventUninstallServiceState) return true
    if (new.appBlockingServiceState != old.appBlockingServiceState) return true
    if (new.nudityDetectionState != old.nudityDetectionState) return true
    if (new.socialMediaMonitoringState != old.socialMediaMonitoringState) return true
    if (new.webProtectionState != old.webProtectionState) return true
    if (new.batteryOptimizationSettingsGuide != old.batteryOptimizationSettingsGuide) return true

    return false
}

class MainFragmentViewModel(private val app: Application) : AndroidViewModel(app) {
    val data: MutableLiveData<MainUiState> by lazy { MutableLiveData() }
    /**
     * get() locks this mutex directly and updateServiceStates unlocks it, while backgroundTask
     * wraps each task in withLock.
     */
    private val mutex = Mutex()

    internal val tools by lazy { ContextTools(getApplication()) }
    private val subscriptionViewModel by lazy { SubscriptionViewModel(getApplication()) }

    /**
     * The lock is released as soon as the task returns, so any network callback started inside a
     * task runs without it.
     */
    private fun backgroundTask(task: () -> Unit) {
        viewModelScope.launch {
            mutex.withLock {
                task()
            }
        }
    }

    private val lastData get() = data.value ?: MainUiState()

    fun get() {
        viewModelScope.launch {
            // blocks until lock released if already locked;
            // released again in updateServiceStates
            mutex.lock()
            val newState = lastData

            // With a device token, user info is rebuilt from the stored email (an empty string
            // when there is none) and the revoked flag. Without a token, only the service states
            // are computed.
            if (tools.deviceAuthToken != null) {
                newState.userInfo = UserInfo(
                    if (tools.email != null) tools.email!! else "",
                    subscription = null,
                    accountAccessRevoked = PreferencesAccessor.getAccountAccessRevoked(app)
                )

                // An account that is not revoked asks SubscriptionViewModel for the subscription.
                // A revoked account falls back to a test request, and that request's status code
                // alone sets subscriptionIsActive.
                if (!newState.userInfo!!.accountAccessRevoked) {
                    subscriptionViewModel.init { result ->
                        updateSubscriptionInfo(newState, result)
                    }
                }
                else {
                    updateSubscriptionInfoByTestRequest(newState)
                }
            } else {
                newState.userInfoDone = true
                updateServiceStates(newState)
            }
        }
    }

    /**
     * Any status other than 403 counts as active: 200 or 500 give true, and 403 gives false. A
     * failed request sets userInfoError and leaves subscriptionIsActive untouched.
     */
    private fun updateSubscriptionInfoByTestRequest(newState: MainUiState) {
        ApiClientImpl.getInstance().getLiveUpdatesTest(tools.deviceAuthToken)
            .subscribe({ response ->
                newState.userInfo?.subscriptionIsActive = (response.code() != 403)
                newState.userInfoDone = true
                newState.userInfoError = false
                updateServiceStates(newState)
            }) {
                updateUserInfoError(newState)
            }
    }
    /**
     * Records the subscription outcome and then fetches the email whatever the result. Every
     * branch of that request ends in updateUserEmail, requireReauth or updateUserInfoError, and
     * each of those calls updateServiceStates.
     */
    internal fun updateSubscriptionInfo(newState: MainUiState, result: Result) {
        val subscription = subscriptionViewModel.subscription

        when (result) {
            Result.INIT_SUCCESS -> {
                newState.userInfo?.subscriptionInfoError = false
                newState.userInfo?.subscription = subscription
                // A null subscription counts as inactive; a failed init sets only
                // subscriptionInfoError.
                newState.userInfo?.subscriptionIsActive =
                    subscription != null && subscription.isActive
            }
            else -> {
                newState.userInfo?.subscriptionInfoError = true
            }
        }

        ApiClientImpl.getInstance().getEmail(tools.deviceAuthToken)
            .subscribe({ response: Response<ResponseBody>? ->
                if (response == null) {
                    updateUserInfoError(newState)
                    return@subscribe
                }
                val body = response.body()
                when (response.code()) {
                    200 -> {
                        val gson = Util.getGson()
                        try {
                            if (body == null) {
                                updateUserInfoError(newState)
                                return@subscribe
                            }

                            // The body is parsed as a MetaResp whose string spec becomes the
                            // email; a malformed body throws and is handled below as a user-info
                            // error.
                            val resp: MetaResp<String> = gson.fromJson(
                                body.string(),
                                object : TypeToken<MetaResp<String?>?>() {}.type
                            )
                            updateUserEmail(newState, resp.spec)
                        } catch (e: Exception) {
                            updateUserInfoError(newState)
                        }
                    }
                    401 -> requireReauth(newState)
                    else -> updateUserInfoError(newState)
                }
            }) {
                updateUserInfoError(newState)
            }
    }

    private fun requireReauth(newState: MainUiState) {
        newState.userInfo?.reauthRequired = true
        newState.userInfoDone = true
        updateServiceStates(newState)
    }

    /**
     * On this failure path, user info is marked done with an error, and the service states are
     * still computed and posted.
     */
    private fun updateUserInfoError(newState: MainUiState) {
        newState.userInfoDone = true
        newState.userInfoError = true
        updateServiceStates(newState)
    }

    private fun updateUserEmail(newState: MainUiState, email: String) {
        newState.userInfo?.email = email
        newState.userInfoDone = true
        newState.userInfoError = false
        updateServiceStates(newState)
    }

    fun screencastRunning() = backgroundTask {
        val state = lastData
        state.nudityDetectionState = NudityDetectionState.ON
        data.postValue(state)
    }

    fun screencastStopped() = backgroundTask {
        val state = lastData
        state.nudityDetectionState = NudityDetectionState.OFF
        data.postValue(state)
    }

    /**
     * Recomputes only the web protection state and the battery guide for the given VPN status.
     */
    fun updateVpnState(running: Boolean) = backgroundTask(){
        val state = lastData
        setWebProtectionState(state, running)
        data.postValue(state)
    }

    /**
     * Ends each get() chain by filling the states, posting them and unlocking. Mutex.unlock throws
     * when the mutex is not locked, and every caller shown here belongs to that chain.
     */
    private fun updateServiceStates(newState: MainUiState) {
        setServiceStates(newState)
        newState.userInfoDone = true
        data.postValue(newState)

        mutex.unlock()
    }

    /**
     * Private DNS takes precedence over the VPN: when it is on, the boot, Wi-Fi and mobile
     * auto-start preferences are turned off, and when only the VPN runs they are turned on. These
     * preferences are written even when newState is null.
     */
    private fun setWebProtectionState(newState: MainUiState?, vpnRunning: Boolean) {
        val (dnsOn, required) = tools.privateDNSStatus
        when {
            dnsOn -> {
                PreferencesAccessor.setStartBootEnabled(app, false)
                PreferencesAccessor.setAutoWifiEnabled(app, false)
                PreferencesAccessor.setAutoMobileEnabled(app, false)

                // For example, dnsOn = true with required = false gives FIX_PRIVATE_DNS.
                if (required) newState?.webProtectionState = WebProtectionState.PRIVATE_DNS
                else newState?.webProtectionState = WebProtectionState.FIX_PRIVATE_DNS
            }
            vpnRunning -> {
                PreferencesAccessor.setStartBootEnabled(app, true)
                PreferencesAccessor.setAutoWifiEnabled(app, true)
                PreferencesAccessor.setAutoMobileEnabled(app, true)

                if (Util.getPrivateDnsSupported())
                    newState?.webProtectionState = WebProtectionState.VPN_PRIVATE_DNS_AVAILABLE
                else
                    newState?.webProtectionState = WebProtectionState.VPN
            }
            else -> newState?.webProtectionState = WebProtectionState.NONE
        }

        newState?.batteryOptimizationSettingsGuide = tools.getBatteryOptimizationSettingsGuide()
    }

    /**
     * Each block tests its conditions in a fixed order, and the first one that fails sets the
     * state. Uninstall prevention, app blocking and social media monitoring reach ENABLED only
     * when every check passes.
     */
    private fun setServiceStates(state: MainUiState) {
        setWebProtectionState(state, tools.vpnRunning())

        // The checks run in this order: preference, device token, PIN protection, device admin,
        // running service. For example, a device with the preference, token and PIN but no device
        // admin gets NEED_ADMIN.
        if (PreferencesAccessor.getUninstallationPreventionEnabled(app)) {
            if (tools.deviceAuthToken != null) {
                if (PreferencesAccessor.isPinProtectionEnabled(app)) {
                    if (tools.isDeviceAdmin()) {
                        if (PreventUninstallService.active.get())
                            state.preventUninstallServiceState = PreventUninstallServiceState.ENABLED
                        else state.preventUninstallServiceState = PreventUninstallServiceState.NEED_SERVICE
                    } else state.preventUninstallServiceState = PreventUninstallServiceState.NEED_ADMIN
                } else state.preventUninstallServiceState = PreventUninstallServiceState.NEED_PIN
            } else state.preventUninstallServiceState = PreventUninstallServiceState.NEED_AUTH
        } else state.preventUninstallServiceState = PreventUninstallServiceState.DISABLED

        val appBlockingEnabled = PreferencesAccessor.getAppBlockingEnabled(app)
        if (appBlockingEnabled) {
            if (tools.deviceAuthToken != null) {
                // A null userInfo counts as having no active subscription and gives
                // NEED_SUBSCRIPTION.
                if (state.userInfo?.subscriptionIsActive == true) {
                    if (PreferencesAccessor.isPinProtectionEnabled(app)) {
                        val instance = PreventUninstallService.getInstance()
                        if (instance != null) {
                            state.appBlockingServiceState = AppBlockingServiceState.ENABLED

                            // If the blocking service itself is not running, it is started here
                            // through PreventUninstallService, while the state already reads
                            // ENABLED.
                            if (AppBlockingService.getInstance() == null)
                                instance.startAppBlockingService()
                        } else state.appBlockingServiceState = AppBlockingServiceState.NEED_SERVICE
                    } else state.appBlockingServiceState = AppBlockingServiceState.NEED_PIN
                } else state.appBlockingServiceState =
                    AppBlockingServiceState.NEED_SUBSCRIPTION
            } else state.appBlockingServiceState = AppBlockingServiceState.NEED_AUTH
        } else state.appBlockingServiceState = AppBlockingServiceState.DISABLED

        // nudity detection state
        if (ScreenCapturerService.serviceRunning)
            // A running capture service takes precedence over every other check. After that, a
            // missing permission is reported before the model check, and NEED_MODEL is the
            // fallback.
            state.nudityDetectionState = NudityDetectionState.ON
        else if (tools.needScreencastPermission())
            state.nudityDetectionState = NudityDetectionState.NEED_PERMISSION
        else if (tools.screencastModelLoaded())
            state.nudityDetectionState = NudityDetectionState.OFF
        else state.nudityDetectionState = NudityDetectionState.NEED_MODEL


        // social media monitoring state
        if (tools.deviceAuthToken != null) {
            // The checks run in this order: token, active subscription, notification service. For
            // example, a device with a token but an inactive subscription gets NEED_SUBSCRIPTION.
            if (state.userInfo?.subscriptionIsActive == true) {
                if (tools.isNotificationServiceEnabled())
                    state.socialMediaMonitoringState = SocialMediaMonitoringState.ENABLED
                else state.socialMediaMonitoringState = SocialMediaMonitoringState.NEED_SERVICE
            } else state.socialMediaMonitoringState =
                SocialMediaMonitoringState.NEED_SUBSCRIPTION
        } else state.socialMediaMonitoringState = SocialMediaMonitoringState.NEED_AUTH

        state.serviceStatesDone = true
    }

    /**
     * Posts VPN_STARTING at once. A DNS token is fetched first only when a device token exists and
     * no DNS UUID is stored. The network callback runs after this task has released the mutex.
     */
    fun startVpn() = backgroundTask {
        val fail = {
            data.postValue(data.value?.apply { webProtectionState = WebProtectionState.NONE })
        }

        val start = {
            Util.runBackgroundConnectivityCheck(getApplication(), true)
            tools.startVpn()
        }

        data.postValue(lastData.apply { webProtectionState = WebProtectionState.VPN_STARTING })
        if (tools.deviceAuthToken != null && PreferencesAccessor.getDNSUUID(getApplication()) == null) {
            ApiClientImpl.getInstance().getDNSToken(tools.deviceAuthToken, tools.getDeviceId())
                .subscribe({ response ->
                    val body = response.body()
                    // Anything other than a 200 with a body, or a request error, ends in fail, and
                    // the VPN is not started.
                    if (response.code() == 200 && body != null) {
                        // strip surrounding quotes from the returned token
                        PreferencesAccessor.setDNSUUID(getApplication(), body.string().replace(Regex("^\"|\"$"), ""))
                        start()
                    } else fail()
                }, { fail() })
        } else start()
    }

    /**
     * Marks web protection NONE in the posted state, under the mutex like the other updates.
     */
    fun stopVpn() = backgroundTask {
        data.postValue(lastData.apply { webProtectionState = WebProtectionState.NONE })
    }
}
