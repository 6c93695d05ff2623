/*
 * Holds everything the main screen shows: user info with its done and error flags, plus the
 * per-service states, which stay null until setServiceStates fills them. All fields are vars, and
 * MainFragmentViewModel changes one instance in place before posting it.
 */
package com.talrivio.fragments.main

import com.talrivio.util.ContextTools

data class MainUiState constructor(
    var userInfo: UserInfo? = null,
    var userInfoDone: Boolean = false,
    var userInfoError: Boolean = false,

    var webProtectionState: WebProtectionState? = null,
    var batteryOptimizationSettingsGuide: ContextTools.BatteryOptimizationSettingsGuide? = null,
    var preventUninstallServiceState: PreventUninstallServiceState? = null,
    var appBlockingServiceState: AppBlockingServiceState? = null,
    var nudityDetectionState: NudityDetectionState? = null,
    var socialMediaMonitoringState: SocialMediaMonitoringState? = null,

    var serviceStatesDone: Boolean = false,
) {
    /**
     * userInfo is copied through its own deepCopy. The other fields are passed as they are, so the
     * battery guide object is shared with the original.
     */
    fun deepCopy(): MainUiState = MainUiState(
        userInfo?.deepCopy(),
        userInfoDone,
        userInfoError,
        webProtectionState,
        batteryOptimizationSettingsGuide,
        preventUninstallServiceState,
        appBlockingServiceState,
        nudityDetectionState,
        socialMediaMonitoringState,
        serviceStatesDone
    )
}
