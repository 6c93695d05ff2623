package com.talrivio.fragments.main

/**
 * Any differing user-info field counts as a change, and a missing previous state always does.
 */
fun userInfoChanged(new: MainUiState, old: MainUiState?): Boolean {
    if (old == null) return true
    if (new.userInfoError != old.userInfoError) return true
    if (new.userInfoDone != old.userInfoDone) return true
    if (new.userInfo != old.userInfo) return true

    return false
}
/**
 * serviceStatesDone is not compared, so a change to it alone returns false.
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
