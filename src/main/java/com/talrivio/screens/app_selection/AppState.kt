/*
 * Mutable entry pairing an installed app's ApplicationInfo with label, selection, visibility and
 * index.
 */
package com.talrivio.screens.app_selection

import android.content.pm.ApplicationInfo

data class AppState(val info: ApplicationInfo, var label: String, var isSelected: Boolean, var isVisible: Boolean, var idx: Int)
