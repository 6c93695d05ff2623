package app.main.ui

/**
 * Fields are vars, so an instance can change after it is handed out; data-class equality compares
 * every field.
 */
data class MainUiState(
    var userInfo: UserInfo? = null,
    var userInfoDone: Boolean = false,
    var userInfoError: Boolean = false,
    var webProtectionState: WebProtectionState? = null,
    var preventUninstallServiceState: PreventUninstallServiceState? = null,
    var appBlockingServiceState: Unit? = null,
    var nudityDetectionState: NudityDetectionState? = null,
    var socialMediaMonitoringState: SocialMediaMonitoringState? = null,
    var gpsTrackingState: Classifier? = null,
    var serviceStatesDone: Boolean = false
)
