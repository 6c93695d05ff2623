/*
 * Mutable state of the main screen; every field has a default, so MainUiState() means nothing is
 * known or loaded yet.
 */
package app.main.ui

import com.talrivio.fragments.main.NudityDetectionState
import com.talrivio.fragments.main.PreventUninstallServiceState
import com.talrivio.fragments.main.SocialMediaMonitoringState
import com.talrivio.fragments.main.WebProtectionState

/**
 * Data-class equality compares userInfo through UserInfo.equals, which skips profile.
 */
data class MainUiState(
    var userInfo: UserInfo? = null,
    var isSignedIn: Boolean = false,
    var userInfoError: Boolean = false,
    var webProtectionState: WebProtectionState? = null,
    var preventUninstallState: PreventUninstallServiceState? = null,
    var nudityDetectionState: NudityDetectionState? = null,
    var socialMediaState: SocialMediaMonitoringState? = null,
    var gpsTrackingState: GpsTrackingState? = null,
    var servicesLoaded: Boolean = false
)
