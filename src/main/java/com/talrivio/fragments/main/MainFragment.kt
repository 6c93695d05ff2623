/*
 * Renders a dashboard of protection services from state emitted by a fragment-scoped view model,
 * and turns taps into requests queued on an activity-scoped controller view model. onCreateView
 * resets cached items, binds views and subscribes applyUiState to the state LiveData, while
 * onResume asks for a status fetch once per stop and resume cycle. applyUiState diffs each
 * emission against a stored snapshot and redraws the account card or the service items only when
 * their fields changed, creating each service item on the first loaded render. Launch flags read
 * from the fragment arguments and the activity intent are cleared after the first loaded render.
 * Companion helpers open system settings screens or queue controller actions.
 */
package com.talrivio.fragments.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.receivers.AccessibilityStateReceiver
import com.talrivio.receivers.AdminReceiver
import com.talrivio.receivers.GpsStateReceiver
import com.talrivio.receivers.VpnStateReceiver
import com.talrivio.screens.registration.registration.RegisterNavigationAction
import com.talrivio.util.ContextTools
import core.MainThread
import app.guard.ServiceControllerViewModel
import androidx.activity.result.contract.ActivityResultContracts
import app.main.ui.SignInAction
import app.main.ui.DisableButtonView
import app.main.ui.EnableCard
import app.main.ui.EnableDeviceAdminButtonView
import app.main.ui.EnableVpnButtonView
import app.main.ui.GpsPermissionNeededContent
import app.main.ui.GpsTrackingCard
import app.main.ui.GpsTrackingSignInView
import app.main.ui.GpsTrackingStatusView
import app.main.ui.EnableGpsTrackingAction
import app.main.ui.MainActionClickListener
import app.main.ui.MainClickListener
import app.main.ui.MainDialogCancelListener
import app.main.ui.MainFragmentActionLambda
import app.main.ui.MainFragmentOpenAction
import app.main.ui.StopVpnAction
import app.main.ui.MainFragmentStartActivityAction
import app.main.ui.MainFragmentSwitchAction
import app.main.ui.MainFragmentSwitchLambda
import app.main.ui.OpenAccessibilitySettingsAction
import app.main.ui.NotificationCallback
import app.main.ui.NotificationPermissionLambda
import app.main.ui.NudityDetectionPanel
import app.main.ui.NudityDetectionStopPanel
import app.main.ui.CheckLocationSettingsAction
import app.main.ui.OpenGpsSettingsAction
import app.main.ui.StopGpsTrackingAction
import app.main.ui.OpenRegistrationSetupPinAction
import app.main.ui.OpenTrackingSettingsAction
import app.main.ui.OverlayPermissionCallback
import app.main.ui.PermissionResultCallback
import app.main.ui.PrivateDnsPanel
import app.main.ui.ProtectionEnablePanel
import app.main.ui.DisableGpsTrackingAction
import app.main.ui.RefreshMainLambda
import app.main.ui.RegistrationEnablePanel
import app.main.ui.DisableUninstallPreventionLambda
import app.main.ui.RequestLocationPermission
import app.main.ui.SetPinCard
import app.main.ui.SettingsButtonContent
import app.main.ui.SettingsMenuAction
import app.main.ui.SignInContent
import app.main.ui.SignInPanel
import app.main.ui.SocialMediaMonitoringPanel
import app.main.ui.StartVpnCoroutine
import app.main.ui.StopVpnCard
import app.main.ui.VpnPrepareAction
import app.main.ui.VpnStartPanel
import app.main.ui.VpnStopPanel
import app.main.ui.GpsSubscriptionRequiredContent
import app.main.ui.GpsTrackingOffContent
import app.main.ui.MainFragmentAction
import app.main.ui.MainFragmentViewModel
import app.main.ui.MainRefreshListener
import app.main.ui.MainUiState
import app.main.ui.ServiceStatusItem
import app.main.ui.UserInfo
import app.main.ui.ViewRunnable
import servicecontrol.ServiceController

/**
 * View fields below are bound in onCreateView and belong to the current view hierarchy, so they
 * are only valid between onCreateView and the destruction of that view.
 */
class MainFragment : Fragment() {
    // Contextual
    lateinit var tools: ContextTools
    /**
     * Last emitted state as copied by applyUiState; null means no state has been applied to the
     * current view yet, which makes applyUiState register the receiver observers and render every
     * section.
     */
    var uiState: MainUiState? = null
    /**
     * Dismissed in onPause together with errorDialog.
     */
    var vpnDialog: AlertDialog? = null
    /**
     * Holds the user-info error dialog; applyUiState dismisses the held instance before showing a
     * new one, so at most one is referenced at a time.
     */
    var errorDialog: AlertDialog? = null

    // Root
    lateinit var pullToRefreshLayout: SwipeRefreshLayout

    // Top panels
    lateinit var userBadgeBackground: LinearLayout
    lateinit var userBadgeText: TextView
    lateinit var userText: TextView
    lateinit var userButton: Button
    /**
     * Shown only while signed in; taps go to MainClickListener.
     */
    lateinit var accountCard: MaterialCardView

    // Main content
    lateinit var serviceStatus: LinearLayout
    /**
     * Receives the web protection item first and the prevent-uninstall item second, in the order
     * applyUiState creates them.
     */
    lateinit var serviceStatusInstallProtection: LinearLayout
    /**
     * Receives the social media, GPS and nudity detection items, in that insertion order.
     */
    lateinit var serviceStatusAdditionalFeatures: LinearLayout
    /**
     * Hidden, and serviceStatus shown, only on a loaded render that changed something.
     */
    lateinit var loadingSpinner: View

    // Service status items
    var webProtectionItem: ServiceStatusItem? = null
    /**
     * All items stay null until the first render with servicesLoaded true, and onCreateView nulls
     * them again so a new view builds fresh items inside its own containers.
     */
    var preventUninstallItem: ServiceStatusItem? = null
    var socialMediaItem: ServiceStatusItem? = null
    var nudityDetectionItem: ServiceStatusItem? = null
    var gpsTrackingItem: ServiceStatusItem? = null

    // Flags
    var superSafeModeRequested: Boolean = false
    /**
     * Both flags are read in onCreateView and cleared after the first loaded render, which also
     * writes false back into the arguments and intent so a recreated view does not read them as
     * true again.
     */
    var launchedFromIntent: Boolean = false

    // View models
    val controllerViewModelLazy: Lazy<ServiceControllerViewModel>
    val mainFragmentViewModelLazy: Lazy<MainFragmentViewModel>

    // Permissions
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(0, this))

    // Lifecycle
    var needsRefresh = true

    /**
     * The controller view model is scoped to the host activity and shared with it. The
     * dashboard's own view model is scoped to this fragment. Both resolve lazily on first access.
     */
    init {
        controllerViewModelLazy = activityViewModels()
        mainFragmentViewModelLazy = viewModels()
    }

    /**
     * Resolution goes through the host activity, so the first call must happen while the fragment
     * is attached; later calls return the same cached instance.
     */
    fun getControllerViewModel(): ServiceControllerViewModel = controllerViewModelLazy.value

    fun getMainFragmentViewModel(): MainFragmentViewModel = mainFragmentViewModelLazy.value

    /**
     * Acts only on RESULT_OK, and only for request codes 1111 and 5555; any other code, or a
     * cancelled result, just passes through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // The block runs once the controller view model hands over a ServiceController, and
            // the view model is looked up inside it at that moment rather than when the result
            // arrived.
            getControllerViewModel().requests.enqueue { controller: ServiceController ->
                val viewModel = getMainFragmentViewModel()
                // Starting runs as a background task of the fragment view model, with the
                // controller passed in.
                viewModel.runBackgroundTask { StartVpnCoroutine(viewModel, controller).run() }
            }
        }

        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            // The refresh is posted through MainThread.runOnMain instead of being run inline.
            MainThread.runOnMain(RefreshMainLambda(this))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears the per-view caches first, so the first state emitted to this view is treated as
     * entirely new.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // With uiState null the next applyUiState renders every section and observes the receivers
        // under this view's lifecycle owner.
        uiState = null
        webProtectionItem = null
        preventUninstallItem = null
        socialMediaItem = null
        nudityDetectionItem = null
        gpsTrackingItem = null

        // Used by applyUiState to choose between the tablet and phone wording of the account text.
        tools = ContextTools(requireContext())

        (activity as AppCompatActivity).supportActionBar!!.hide()

        // Falls back to false when there are no arguments or the key is absent.
        superSafeModeRequested = arguments?.getBoolean("enable_super_safe_mode") ?: false
        // The == true comparison turns a missing activity, intent or extra into false.
        launchedFromIntent = activity?.intent?.getBooleanExtra("2", false) == true

        val view = inflater.inflate(R.layout.fragment_main, group, false)

        pullToRefreshLayout = view.findViewById(R.id.pull_to_refresh)
        accountCard = view.findViewById(R.id.account_card)
        userBadgeBackground = view.findViewById(R.id.user_badge_background)
        userBadgeText = view.findViewById(R.id.user_badge_text)
        userText = view.findViewById(R.id.user_text)
        userButton = view.findViewById(R.id.user_button)

        serviceStatus = view.findViewById(R.id.service_status)
        serviceStatusInstallProtection = view.findViewById(R.id.service_status_install_protection)
        serviceStatusAdditionalFeatures = view.findViewById(R.id.service_status_optional)
        loadingSpinner = view.findViewById(R.id.loading_spinner)

        // Pulling to refresh goes to MainRefreshListener, and the indicator is turned off again at
        // the end of a loaded render in applyUiState.
        pullToRefreshLayout.setOnRefreshListener(MainRefreshListener(this))

        accountCard.setOnClickListener(MainClickListener(0, this))

        userButton.setOnClickListener(MainActionClickListener(0, this))

        // Tied to viewLifecycleOwner, so the subscription ends with this view; LiveData hands the
        // latest value to a newly active observer, so a retained state is redrawn onto a recreated
        // view.
        getMainFragmentViewModel()
            .getStateLiveData()
            .observe(viewLifecycleOwner) { value -> applyUiState(value) }

        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

        return view
    }

    /**
     * Both dialogs are closed whenever the fragment pauses; the references are kept.
     */
    override fun onPause() {
        super.onPause()
        vpnDialog?.dismiss()
        errorDialog?.dismiss()
    }

    /**
     * Fetches only when needsRefresh is set, which is true initially and after onStop; a pause and
     * resume without a stop does not fetch again.
     */
    override fun onResume() {
        super.onResume()

        if (needsRefresh) {
            // Results come back through the state LiveData observed in onCreateView, which calls
            // applyUiState.
            getMainFragmentViewModel().fetchStatus(getControllerViewModel())
            needsRefresh = false
        }
    }

    /**
     * Marks the next resume for a fresh status fetch, since the state may have changed while the
     * fragment was not visible.
     */
    override fun onStop() {
        super.onStop()
        needsRefresh = true
    }

    /**
     * Works in three passes: the account section when user fields changed, the service items when
     * services are loaded and a service field or the loaded flag changed, then a snapshot of the
     * emitted state stored in uiState for the next comparison.
     */
    private fun applyUiState(value: MainUiState?) {
        if (uiState == null) {
            // These observers use viewLifecycleOwner and run only while uiState is null, so each
            // view registers them once and they are removed with that view.
            VpnStateReceiver.vpnState.observe(viewLifecycleOwner, Observer(MainFragmentToggleLambda(this)))
            AdminReceiver.stateLiveData.observe(viewLifecycleOwner, Observer(MainFragmentToggleAltLambda(this)))
            GpsStateReceiver.gpsState.observe(viewLifecycleOwner, Observer(MainFragmentResultLambda(this)))
        }
        // A null emission is not accepted here and throws.
        val state = value!!
        val lastState = uiState

        // The first render always draws this section; after that only a change in userInfoError,
        // isSignedIn or userInfo (compared with equals) does.
        if (lastState == null || state.userInfoError != lastState.userInfoError ||
            state.isSignedIn != lastState.isSignedIn || state.userInfo != lastState.userInfo
        ) {
            if (state.isSignedIn) {
                val userInfo = state.userInfo
                if (userInfo != null) {
                    userText.visibility = View.VISIBLE
                    // Tablets and phones get different wording for the same line.
                    userText.text = if (tools.isTablet()) {
                        requireContext().resources.getString(R.string.protected_person_tablet)
                    } else {
                        requireContext().resources.getString(R.string.protected_person)
                    }
                    userBadgeText.visibility = View.VISIBLE
                    userBadgeBackground.visibility = View.VISIBLE
                    userButton.text = requireContext().resources.getString(R.string.manage_device)
                    val profile = userInfo.profile
                    // A non-empty profile gets the primary badge style; only the values basic,
                    // intermediate and advanced set the badge text, so any other non-empty value,
                    // say "custom", gets the primary style but keeps whatever text the badge had
                    // before.
                    if (!profile.isNullOrEmpty()) {
                        userBadgeBackground.setBackgroundResource(R.drawable.primary_round_background)
                        val value = TypedValue()
                        val theme = requireContext().theme
                        // resolveAttribute with resolveRefs true leaves the resolved colour in
                        // value.data, which becomes the badge text colour.
                        theme.resolveAttribute(R.attr.colorOnPrimary, value, true)
                        userBadgeText.setTextColor(value.data)
                        if (profile == "basic") {
                            userBadgeText.setText(R.string.profile_basic)
                        } else if (profile == "intermediate") {
                            userBadgeText.setText(R.string.profile_intermediate)
                        } else if (profile == "advanced") {
                            userBadgeText.setText(R.string.profile_advanced)
                        }
                    } else {
                        // A null or empty profile gets the secondary style and the unrestricted
                        // label.
                        userBadgeBackground.setBackgroundResource(R.drawable.secondary_round_background)
                        userBadgeText.setText(R.string.profile_unrestricted)
                        val value = TypedValue()
                        val theme = requireContext().theme
                        theme.resolveAttribute(R.attr.colorOnSecondary, value, true)
                        userBadgeText.setTextColor(value.data)
                    }
                } else {
                    // Signed in without userInfo hides the text and the badge background; the
                    // visibility of userBadgeText is not changed here.
                    userText.visibility = View.GONE
                    userBadgeBackground.visibility = View.GONE
                }
                accountCard.visibility = View.VISIBLE
            } else {
                // Signed out hides the whole account card, whatever userInfo holds.
                accountCard.visibility = View.GONE
            }

            // The dialog is shown here. onPause dismisses whichever instance is held.
            if (state.userInfoError) {
                // The previous dialog, if any, is closed first so only the newest one is held.
                errorDialog?.dismiss()
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.setMessage(R.string.user_info_error)
                builder.setPositiveButton(R.string.ok, MainDialogCancelListener(this))
                errorDialog = builder.show()
            }

            val userInfo = state.userInfo
            // An expired session shows a toast and runs MainFragmentStartActivityAction once the controller
            // emits. This happens only when the user fields changed, so a repeated identical state
            // does not trigger it again.
            if (userInfo != null && userInfo.reauthRequired) {
                Toast.makeText(context, R.string.auth_has_expired, Toast.LENGTH_SHORT).show()
                // The action is queued on the controller view model and runs when a
                // ServiceController is available.
                getControllerViewModel().requests.enqueue(MainFragmentStartActivityAction(this))
            }
        }

        // This section runs only when services are loaded and a service state or the loaded flag
        // differs from the stored snapshot. The snapshot is saved even when servicesLoaded is false, so the
        // comparison is always against the last emitted state, not the last rendered one.
        if ((lastState == null ||
                state.preventUninstallState != lastState.preventUninstallState ||
                state.nudityDetectionState != lastState.nudityDetectionState ||
                state.socialMediaState != lastState.socialMediaState ||
                state.gpsTrackingState != lastState.gpsTrackingState ||
                state.webProtectionState != lastState.webProtectionState ||
                state.servicesLoaded != lastState.servicesLoaded) &&
            state.servicesLoaded
        ) {
            // Created once per view and added first to the install-protection container; it is the
            // only item built with true as the second argument.
            if (webProtectionItem == null) {
                val item = ServiceStatusItem(requireContext(), true)
                webProtectionItem = item
                item.setHeaderIcon(R.drawable.web, requireActivity().theme)
                serviceStatusInstallProtection.addView(webProtectionItem)
            }

            // Cases follow the declaration order of the state enums.
            var notificationsNeeded = when (state.webProtectionState?.ordinal) {
                // Ordinals 0 and 1 share the off appearance at progress 0 of 1; only NONE gets the
                // enable button, which queues VpnPrepareAction, while the other gets
                // VpnStartPanel. The value of this when seeds notificationsNeeded, true only for
                // ordinals 2 and 3.
                0, 1 -> {
                    webProtectionItem!!.setTitle(R.string.web_protection_off_title)
                    webProtectionItem!!.setSubTitle(R.string.web_protection_off_subtitle)
                    webProtectionItem!!.setDrawable(R.drawable.surfer_water)
                    webProtectionItem!!.updateProgress(0, 1)
                    if (state.webProtectionState == WebProtectionState.NONE) {
                        webProtectionItem!!.setContentView(EnableVpnButtonView(requireContext()) { getControllerViewModel().requests.enqueue(VpnPrepareAction(this)) })
                    } else {
                        webProtectionItem!!.setContentView(VpnStartPanel(requireContext()))
                    }
                    false
                }
                // Ordinals 3 and 2 render identically and both ask for notification permission.
                3 -> {
                    webProtectionItem!!.setTitle(R.string.web_protection_on_title)
                    webProtectionItem!!.setSubTitle(R.string.web_protection_on_subtitle)
                    webProtectionItem!!.setDrawable(R.drawable.surfer_water_lifeguard)
                    webProtectionItem!!.updateProgress(1, 1)
                    webProtectionItem!!.setContentView(StopVpnCard(requireContext(), StopVpnAction(this)))
                    true
                }
                2 -> {
                    webProtectionItem!!.setTitle(R.string.web_protection_on_title)
                    webProtectionItem!!.setSubTitle(R.string.web_protection_on_subtitle)
                    webProtectionItem!!.setDrawable(R.drawable.surfer_water_lifeguard)
                    webProtectionItem!!.updateProgress(1, 1)
                    webProtectionItem!!.setContentView(StopVpnCard(requireContext(), StopVpnAction(this)))
                    true
                }
                // Ordinal 5 counts as off and replaces the subtitle with the private DNS fix text
                // and panel.
                5 -> {
                    webProtectionItem!!.setTitle(R.string.web_protection_off_title)
                    webProtectionItem!!.setSubTitle(R.string.fix_private_dns_title)
                    webProtectionItem!!.setDrawable(R.drawable.surfer_water)
                    webProtectionItem!!.updateProgress(0, 1)
                    webProtectionItem!!.setContentView(PrivateDnsPanel(requireContext(), MainFragmentOpenAction(this)))
                    false
                }
                // Ordinal 4 looks on at progress 1 of 1 but yields false, so it does not on its
                // own lead to a notification permission request; a null state hits else and leaves
                // the item's content as it was.
                4 -> {
                    webProtectionItem!!.setTitle(R.string.web_protection_on_title)
                    webProtectionItem!!.setSubTitle(R.string.web_protection_on_subtitle)
                    webProtectionItem!!.setDrawable(R.drawable.surfer_water_lifeguard)
                    webProtectionItem!!.updateProgress(1, 1)
                    webProtectionItem!!.setContentView(VpnStopPanel(requireContext(), MainFragmentSwitchAction(this, 1)))
                    false
                }
                else -> false
            }

            // The subtitle is chosen only when the item is created, from the web protection state
            // at that moment; for example, a first loaded render with PRIVATE_DNS keeps the
            // prevent_uninstall_subtitle text even after the web protection state changes.
            if (preventUninstallItem == null) {
                val item = ServiceStatusItem(requireContext(), false)
                preventUninstallItem = item
                item.setHeaderIcon(R.drawable.safety_goggles, requireActivity().theme)
                preventUninstallItem!!.setTitle(R.string.prevent_uninstall_title)
                if (state.webProtectionState == WebProtectionState.PRIVATE_DNS) {
                    preventUninstallItem!!.setSubTitle(R.string.prevent_uninstall_subtitle)
                } else {
                    preventUninstallItem!!.setSubTitle(R.string.prevent_uninstall_autostart_subtitle)
                }
                serviceStatusInstallProtection.addView(preventUninstallItem)
            }

            // Each ordinal n from 0 to 5 shows progress n of 5; ordinals 0 and 4 both use
            // ProtectionEnablePanel but wire different actions, and only ordinal 5 asks for
            // notification permission.
            when (state.preventUninstallState?.ordinal) {
                0 -> {
                    preventUninstallItem!!.updateProgress(0, 5)
                    preventUninstallItem!!.setContentView(ProtectionEnablePanel(requireContext(), MainFragmentActionLambda(this, 1)))
                }
                1 -> {
                    preventUninstallItem!!.updateProgress(1, 5)
                    preventUninstallItem!!.setContentView(SignInPanel(requireContext(), MainFragmentSwitchAction(this, 0)))
                }
                2 -> {
                    preventUninstallItem!!.updateProgress(2, 5)
                    preventUninstallItem!!.setContentView(SetPinCard(requireContext(), OpenRegistrationSetupPinAction(this)))
                }
                3 -> {
                    preventUninstallItem!!.updateProgress(3, 5)
                    preventUninstallItem!!.setContentView(EnableDeviceAdminButtonView(requireContext(), MainFragmentActionLambda(this, 0)))
                }
                4 -> {
                    preventUninstallItem!!.updateProgress(4, 5)
                    preventUninstallItem!!.setContentView(ProtectionEnablePanel(requireContext(), OpenAccessibilitySettingsAction(this)))
                }
                5 -> {
                    preventUninstallItem!!.updateProgress(5, 5)
                    preventUninstallItem!!.setContentView(DisableButtonView(requireContext(), DisableUninstallPreventionLambda(this)))
                    notificationsNeeded = true
                }
                else -> {}
            }

            // Title and subtitle are fixed at creation; later renders only change progress and
            // content.
            if (socialMediaItem == null) {
                val item = ServiceStatusItem(requireContext(), false)
                socialMediaItem = item
                item.setHeaderIcon(R.drawable.message_lock_outline, requireActivity().theme)
                socialMediaItem!!.setTitle(R.string.social_media_monitoring)
                socialMediaItem!!.setSubTitle(R.string.social_media_monitoring_subtitle)
                serviceStatusAdditionalFeatures.addView(socialMediaItem)
            }

            // Progress runs in steps of 3, and only the final ordinal 3 asks for notification
            // permission.
            when (state.socialMediaState?.ordinal) {
                0 -> {
                    socialMediaItem!!.updateProgress(0, 3)
                    socialMediaItem!!.setContentView(SignInContent(requireContext(), SignInAction(this)))
                }
                1 -> {
                    socialMediaItem!!.updateProgress(1, 3)
                    socialMediaItem!!.setContentView(SocialMediaMonitoringPanel(requireContext()))
                }
                2 -> {
                    socialMediaItem!!.updateProgress(2, 3)
                    socialMediaItem!!.setContentView(RegistrationEnablePanel(requireContext(), RegisterNavigationAction(1, this)))
                }
                3 -> {
                    socialMediaItem!!.updateProgress(3, 3)
                    socialMediaItem!!.setContentView(SettingsButtonContent(requireContext(), SettingsMenuAction(this, 0)))
                    notificationsNeeded = true
                }
                else -> {}
            }

            // Added after the social media item, so it sits second in the additional-features
            // container.
            if (gpsTrackingItem == null) {
                val item = ServiceStatusItem(requireContext(), false)
                gpsTrackingItem = item
                item.setHeaderIcon(R.drawable.map_marker, requireActivity().theme)
                gpsTrackingItem!!.setTitle(R.string.gps_tracking)
                gpsTrackingItem!!.setSubTitle(R.string.gps_tracking_subtitle)
                serviceStatusAdditionalFeatures.addView(gpsTrackingItem)
            }

            // Ordinals 5 and 6 both show full progress, 5 of 5, with different content, and both
            // ask for notification permission; ordinal 6 therefore does not extend the progress
            // scale.
            when (state.gpsTrackingState?.ordinal) {
                0 -> {
                    gpsTrackingItem!!.updateProgress(0, 5)
                    gpsTrackingItem!!.setContentView(EnableCard(requireContext(), EnableGpsTrackingAction(this)))
                }
                1 -> {
                    gpsTrackingItem!!.updateProgress(1, 5)
                    gpsTrackingItem!!.setContentView(GpsTrackingSignInView(requireContext(), SignInAction(this)))
                }
                2 -> {
                    gpsTrackingItem!!.updateProgress(2, 5)
                    gpsTrackingItem!!.setContentView(GpsSubscriptionRequiredContent(requireContext()))
                }
                3 -> {
                    gpsTrackingItem!!.updateProgress(3, 5)
                    gpsTrackingItem!!.setContentView(GpsPermissionNeededContent(requireContext(), RequestLocationPermission(this)))
                }
                4 -> {
                    gpsTrackingItem!!.updateProgress(4, 5)
                    gpsTrackingItem!!.setContentView(
                        GpsTrackingStatusView(requireContext(), DisableGpsTrackingAction(this), OpenTrackingSettingsAction(this))
                    )
                }
                5 -> {
                    gpsTrackingItem!!.updateProgress(5, 5)
                    gpsTrackingItem!!.setContentView(
                        GpsTrackingCard(requireContext(), StopGpsTrackingAction(this), OpenGpsSettingsAction(this))
                    )
                    notificationsNeeded = true
                }
                6 -> {
                    gpsTrackingItem!!.updateProgress(5, 5)
                    gpsTrackingItem!!.setContentView(
                        GpsTrackingOffContent(requireContext(), CheckLocationSettingsAction(this), DisableGpsTrackingAction(this))
                    )
                    notificationsNeeded = true
                }
                else -> {}
            }

            // Created last, so it comes third in the additional-features container even though its
            // state is compared first in the change check.
            if (nudityDetectionItem == null) {
                val item = ServiceStatusItem(requireContext(), false)
                nudityDetectionItem = item
                item.setHeaderIcon(R.drawable.monitor_eye, requireActivity().theme)
                nudityDetectionItem!!.setTitle(R.string.nudity_detection)
                nudityDetectionItem!!.setSubTitle(R.string.nudity_detection_subtitle)
                serviceStatusAdditionalFeatures.addView(nudityDetectionItem)
            }

            // Two-step progress; only ordinal 2 asks for notification permission.
            when (state.nudityDetectionState?.ordinal) {
                0 -> {
                    nudityDetectionItem!!.updateProgress(0, 2)
                    nudityDetectionItem!!.setContentView(ProtectionEnablePanel(requireContext(), OpenAccessibilitySettingsAction(this)))
                }
                1 -> {
                    nudityDetectionItem!!.updateProgress(1, 2)
                    nudityDetectionItem!!.setContentView(NudityDetectionPanel(requireContext(), MainFragmentAction(this, 1)))
                }
                2 -> {
                    nudityDetectionItem!!.updateProgress(2, 2)
                    nudityDetectionItem!!.setContentView(
                        NudityDetectionStopPanel(requireContext(), OverlayPermissionCallback(1, this), NotificationCallback(this, 1))
                    )
                    notificationsNeeded = true
                }
                else -> {}
            }

            // Reveals the list and ends loading only from this block, that is on a loaded render
            // whose service fields or loaded flag changed.
            serviceStatus.visibility = View.VISIBLE
            loadingSpinner.visibility = View.GONE
            pullToRefreshLayout.isRefreshing = false

            // The highlight runs only when the activity intent set the flag and the arguments did
            // not ask for super safe mode, and only on the first loaded render, since both flags
            // are cleared just below.
            if (!superSafeModeRequested && launchedFromIntent) {
                val item = socialMediaItem
                if (item != null) {
                    // Toggles the highlight of the social media item and toggles it again later
                    val highlight = item.highlightView
                    if (item.highlighted) {
                        highlight.visibility = View.GONE
                    } else {
                        highlight.visibility = View.VISIBLE
                    }
                    item.highlighted = !item.highlighted
                    item.postDelayed(ViewRunnable(0, item), 1000L)
                }
            }

            // Clearing the fields stops this render from repeating the highlight, and writing
            // false into the arguments and intent stops onCreateView from reading true again for a
            // recreated view.
            superSafeModeRequested = false
            launchedFromIntent = false
            arguments?.putBoolean("enable_super_safe_mode", false)
            activity?.intent?.putExtra("2", false)

            // From API 33 notifications need a runtime permission; a checkSelfPermission result
            // other than 0, the granted value, queues the request through the controller view
            // model.
            if (notificationsNeeded && Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") != 0
            ) {
                getControllerViewModel().requests.enqueue(NotificationPermissionLambda(this))
            }
        }

        // The snapshot gets its own UserInfo and subscription copy, so the next comparison is made
        // against these instances rather than the ones just received.
        val userInfo = state.userInfo
        val userInfoCopy = if (userInfo != null) {
            UserInfo(
                userInfo.email,
                userInfo.reauthRequired,
                userInfo.profile,
                userInfo.subscriptionIsActive,
                userInfo.subscription?.copy(),
                userInfo.accountAccessRevoked
            )
        } else {
            null
        }
        // Stored after every emission, whichever sections ran, so the next call diffs against this
        // state.
        uiState = MainUiState(
            userInfoCopy,
            state.isSignedIn,
            state.userInfoError,
            state.webProtectionState,
            state.preventUninstallState,
            state.nudityDetectionState,
            state.socialMediaState,
            state.gpsTrackingState,
            state.servicesLoaded
        )
    }

    /**
     * Shaped as a (ServiceController) -> Unit so it can be passed to the controller request queue;
     * it sets the GPS_TRACKING_FINE flag to true.
     */
    object GpsFineEnabler : Function1<ServiceController, Unit> {
        override fun invoke(controller: ServiceController) {
            controller.setFlag("GPS_TRACKING_FINE", true)
        }
    }

    /**
     * Same shape as GpsFineEnabler, setting GPS_TRACKING_FINE to false.
     */
    object GpsFineDisabler : Function1<ServiceController, Unit> {
        override fun invoke(controller: ServiceController) {
            controller.setFlag("GPS_TRACKING_FINE", false)
        }
    }

    companion object {
        @JvmStatic
        fun openAccessibilitySettings(fragment: MainFragment) {
            // Opens the system accessibility settings, shows a long toast, and assigns
            // MainFragmentAction(fragment, 0) to the static listener field of
            // AccessibilityStateReceiver.
            fragment.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            Toast.makeText(fragment.requireContext(), R.string.enable_accessibility_toast, Toast.LENGTH_LONG).show()
            AccessibilityStateReceiver.listener = MainFragmentAction(fragment, 0)
        }

        @JvmStatic
        fun checkAlwaysOnVpn(fragment: MainFragment) {
            if (
                Build.VERSION.SDK_INT < 31 &&
                Settings.Secure.getString(fragment.requireContext().contentResolver, "always_on_vpn_app") == "com.talrivio"
            ) {
                val intent = Intent()
                intent.action = Settings.ACTION_VPN_SETTINGS
                // Opening the settings screen is only tried when some activity resolves the
                // intent; otherwise the code falls through to the queued switch action.
                if (intent.resolveActivity(fragment.requireContext().packageManager) != null) {
                    Toast.makeText(fragment.context, R.string.disable_always_on_toast, Toast.LENGTH_LONG).show()
                    fragment.startActivity(intent)
                    return
                }
            }

            fragment.getControllerViewModel().requests.enqueue(
                MainFragmentSwitchLambda(0, fragment)
            )
        }
    }
}
