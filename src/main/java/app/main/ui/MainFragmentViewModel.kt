/*
 * Builds and publishes the main screen's status model from a ServiceController. fetchStatus locks
 * the mutex and queues a controller request. That request fills in user info and then either
 * launches FinishStatusFetchCoroutine when there is no token or asks the API for a DNS token. The
 * companion invoke refreshes every section, marks the user signed in, publishes and unlocks, which
 * ends a fetch. Each update helper derives one section's enum from controller flags, the token,
 * system settings or permissions, mutating the shared MainUiState in place. Tasks run through
 * runBackgroundTask take the same mutex, so they wait for a fetch in progress.
 */
package app.main.ui

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import app.guard.ServiceControllerViewModel
import app.lockscreen.GpsState
import com.talrivio.fragments.main.NudityDetectionState
import com.talrivio.fragments.main.PreventUninstallServiceState
import com.talrivio.fragments.main.SocialMediaMonitoringState
import com.talrivio.fragments.main.WebProtectionState
import servicecontrol.ServiceController
import com.talrivio.receivers.GpsStateReceiver
import com.talrivio.util.ContextTools
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MainFragmentViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Locked from fetchStatus until the companion invoke unlocks it; runBackgroundTask waits on
     * this same lock.
     */
    private val mutex = Mutex()
    private val contextTools by lazy { ContextTools(app) }
    /**
     * Holds one MainUiState that callers mutate in place and then reassign to notify observers.
     */
    private val stateLiveData = MutableLiveData<MainUiState>()

    fun getStateLiveData(): MutableLiveData<MainUiState> = stateLiveData

    fun fetchStatus(intentGuard: ServiceControllerViewModel) {
        // The lock is taken inside the coroutine, so a second fetchStatus call suspends here until
        // the previous fetch unlocks.
        viewModelScope.launch {
            // Released by invoke() once the status has been collected
            mutex.lock()
            intentGuard.requests.enqueue { controller: ServiceController ->
                val state = getState()
                // With no auth token no API call is made, and the state reaches
                // FinishStatusFetchCoroutine with only its sign-in flag changed.
                if (controller.getString("AUTH_TOKEN") == null) {
                    state.isSignedIn = true
                    viewModelScope.launch(block = FinishStatusFetchCoroutine(this@MainFragmentViewModel, controller, state))
                    return@enqueue
                }
                // User info is built from the stored email, with an active subscription and no
                // profile, before any API reply; a missing email becomes an empty string.
                state.userInfo = UserInfo(
                    controller.getString("EMAIL").orEmpty(),
                    reauthRequired = false,
                    profile = null,
                    subscriptionIsActive = true,
                    subscription = null,
                    accountAccessRevoked = false,
                )
                // Subscription and observation both use the io scheduler, so the success and error
                // handlers run off the main thread.
                val scheduler = Schedulers.io()
                // The stored token is sent as a Bearer header, and both handlers receive this
                // controller and this same state object.
                ApiClient.getInstance().api.getDnsToken("Bearer " + controller.getString("AUTH_TOKEN"))
                    .subscribeOn(scheduler)
                    .observeOn(scheduler)
                    .subscribe(
                        ProfileFetchResponseHandler(this@MainFragmentViewModel, controller, state)::invoke,
                        ProfileRequestErrorHandler(this@MainFragmentViewModel, controller, state)::invoke,
                    )
            }
        }
    }

    /**
     * Fills every service section of state. servicesLoaded is set on both exit paths.
     */
    fun refreshState(controller: ServiceController, state: MainUiState) {
        // Web protection is derived first, with controller.isRunning() passed as isActive.
        updateBootSettings(controller, state, controller.isRunning())
        val token = controller.getString("AUTH_TOKEN")
        updateUninstallState(controller, state, contextTools.isAccessibilityServiceEnabled(controller))
        // Passing null makes updateNudityState query the accessibility service itself.
        updateNudityState(controller, state, permissionGranted = null)
        // Social-media monitoring needs both a token and an active subscription; a null userInfo
        // counts as inactive.
        if (token != null && state.userInfo?.subscriptionIsActive == true) {
            val componentName = ComponentName(app.packageName, "com.talrivio.services.ChatGuardListenerService")
            // The setting is a colon-separated list of flattened component names, so "p/p.A:q/q.B"
            // splits into two entries; a missing setting becomes an empty string.
            val enabled = Settings.Secure.getString(app.contentResolver, "enabled_notification_listeners")?.orEmpty().orEmpty()
            val components = TextUtils.SimpleStringSplitter(':').apply { setString(enabled) }
            var found = false
            for (component in components) {
                val unflattened = ComponentName.unflattenFromString(component)
                // Entries that cannot be unflattened are skipped, and a match needs both package
                // and class name to be equal.
                if (unflattened != null && TextUtils.equals(componentName.packageName, unflattened.packageName) &&
                    TextUtils.equals(componentName.className, unflattened.className)
                ) {
                    found = true
                    break
                }
            }
            if (found) {
                state.socialMediaState = SocialMediaMonitoringState.ENABLED
                updateGpsState(controller, state, GpsStateReceiver.gpsState.value)
                state.servicesLoaded = true
                return
            }
            state.socialMediaState = SocialMediaMonitoringState.NEED_SERVICE
        } else {
            // No token gives NEED_AUTH whatever the subscription is; a token with an inactive
            // subscription gives NEED_SUBSCRIPTION.
            state.socialMediaState = if (token == null) {
                SocialMediaMonitoringState.NEED_AUTH
            } else {
                SocialMediaMonitoringState.NEED_SUBSCRIPTION
            }
        }
        // Reached when the listener is absent or a prerequisite fails, so the GPS state and
        // servicesLoaded are filled on this path too.
        updateGpsState(controller, state, GpsStateReceiver.gpsState.value)
        state.servicesLoaded = true
    }

    /**
     * A non-null permissionGranted replaces the accessibility check; without permission the
     * detection flag is ignored and NEED_PERMISSION wins.
     */
    fun updateNudityState(controller: ServiceController, state: MainUiState, permissionGranted: Boolean?) {
        state.nudityDetectionState = when {
            !(permissionGranted ?: contextTools.isAccessibilityServiceEnabled(controller)) -> NudityDetectionState.NEED_PERMISSION
            controller.getFlag("NUDITY_DETECTION_ENABLED") -> NudityDetectionState.ON
            else -> NudityDetectionState.OFF
        }
    }

    /**
     * Checks run in order and the first failure decides: with the flag on, a token present and the
     * PIN flag off, the result is NEED_PIN even if device admin is also missing.
     */
    fun updateUninstallState(controller: ServiceController, state: MainUiState, serviceEnabled: Boolean) {
        val token = controller.getString("AUTH_TOKEN")
        state.preventUninstallState = when {
            !controller.getFlag("UNINSTALLATION_PREVENTION_ENABLED") -> PreventUninstallServiceState.DISABLED
            token == null -> PreventUninstallServiceState.NEED_AUTH
            !controller.getFlag("SETTING_PIN_ENABLED") -> PreventUninstallServiceState.NEED_PIN
            !contextTools.isDeviceAdmin() -> PreventUninstallServiceState.NEED_ADMIN
            !serviceEnabled -> PreventUninstallServiceState.NEED_SERVICE
            else -> PreventUninstallServiceState.ENABLED
        }
    }

    /**
     * Besides the web protection state, this writes the boot and auto-wifi flags: false when
     * private DNS is active and correct, true when it is active but wrong or when isActive, and
     * unchanged when neither holds.
     */
    fun updateBootSettings(controller: ServiceController, state: MainUiState, isActive: Boolean) {
        val (privateDnsActive, privateDnsCorrect) = contextTools.getPrivateDNSStatus()
        when {
            privateDnsActive && privateDnsCorrect -> {
                controller.setFlag("SETTING_START_BOOT", false)
                controller.setFlag("SETTING_AUTO_WIFI", false)
                state.webProtectionState = WebProtectionState.PRIVATE_DNS
            }
            privateDnsActive -> {
                controller.setFlag("SETTING_START_BOOT", true)
                controller.setFlag("SETTING_AUTO_WIFI", true)
                state.webProtectionState = WebProtectionState.FIX_PRIVATE_DNS
            }
            else -> when {
                isActive -> {
                    controller.setFlag("SETTING_START_BOOT", true)
                    controller.setFlag("SETTING_AUTO_WIFI", true)
                    state.webProtectionState = WebProtectionState.VPN_PRIVATE_DNS_AVAILABLE
                }
                else -> state.webProtectionState = WebProtectionState.NONE
            }
        }
    }

    /**
     * The first failing prerequisite decides, and only the coarse location permission is checked.
     */
    fun updateGpsState(controller: ServiceController, state: MainUiState, gpsState: GpsState?) {
        state.gpsTrackingState = when {
            !controller.getFlag("GPS_TRACKING_ENABLED") -> GpsTrackingState.DISABLED
            controller.getString("AUTH_TOKEN") == null -> GpsTrackingState.NEED_AUTH
            state.userInfo?.subscriptionIsActive != true -> GpsTrackingState.NEED_SUBSCRIPTION
            ContextCompat.checkSelfPermission(app, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED ->
                GpsTrackingState.NEED_PERMISSION
            else -> when (gpsState) {
                GpsState.RUNNING_FULL -> GpsTrackingState.ENABLED_FULL
                GpsState.RUNNING_COARSE -> GpsTrackingState.ENABLED_COARSE
                GpsState.STOPPED -> GpsTrackingState.OFF
                // An unknown GPS state leaves the previous value untouched
                else -> return
            }
        }
    }

    companion object {
        /**
         * Unlocking a kotlinx Mutex that is not locked throws IllegalStateException, so each call
         * must pair with the lock taken in fetchStatus.
         */
        fun invoke(viewModel: MainFragmentViewModel, controller: ServiceController, state: MainUiState) {
            viewModel.refreshState(controller, state)
            state.isSignedIn = true
            viewModel.getStateLiveData().value = state
            viewModel.mutex.unlock()
        }
    }

    /**
     * Before anything is published this returns a new MainUiState that is not stored until it is
     * assigned to the LiveData.
     */
    fun getState(): MainUiState = stateLiveData.value ?: MainUiState()

    /**
     * Blocks run one at a time under the mutex, after any fetch that currently holds it.
     */
    fun runBackgroundTask(block: suspend () -> Unit) {
        viewModelScope.launch {
            mutex.withLock { block() }
        }
    }
}
