/*
 * Names each background service whose running state the notification summarizes.
 */
package com.talrivio.util

enum class ServiceType {
    VPN,
    PRIVATE_DNS,
    SOCIAL_MEDIA_MONITORING,
    APP_BLOCKING,
    NUDITY_DETECTION,
    UNINSTALL_PREVENTION
}
