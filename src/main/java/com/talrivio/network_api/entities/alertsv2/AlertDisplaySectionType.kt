/*
 * Lists the kinds of alert display section; each constant's str equals its own name.
 */
package com.talrivio.network_api.entities.alertsv2

import androidx.annotation.Keep

@Keep
enum class AlertDisplaySectionType(val str: String) {
    DEVICE_LINK("DEVICE_LINK"),
    TEXT("TEXT"),
    LIGHT_TEXT("LIGHT_TEXT"),
    BOLD_TEXT("BOLD_TEXT"),
    MORE_INFO_LINK("MORE_INFO_LINK")
}
