/*
 * Pairs a loaded flag with app entries; deepCopy builds fresh AppState objects but shares each
 * ApplicationInfo.
 */
package com.talrivio.screens.app_selection

data class AppSelectionState(val loaded: Boolean, val apps: List<AppState>) {
    fun deepCopy(): AppSelectionState {
        val apps = this.apps.map {
            AppState(it.info, it.label, it.isSelected, it.isVisible, it.idx)
        }
        return AppSelectionState(loaded, apps)
    }
}
