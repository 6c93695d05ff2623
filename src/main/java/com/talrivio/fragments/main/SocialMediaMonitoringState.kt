/*
 * Lists the four states that social media monitoring can be in.
 */
package com.talrivio.fragments.main

enum class SocialMediaMonitoringState {
    NEED_AUTH,
    NEED_SUBSCRIPTION,
    NEED_SERVICE,
    ENABLED
}
