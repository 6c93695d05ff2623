/*
 * Values follow the order in which setServiceStates tests app blocking.
 */
package com.talrivio.fragments.main

enum class AppBlockingServiceState { DISABLED, NEED_AUTH, NEED_SUBSCRIPTION, NEED_PIN, NEED_SERVICE, ENABLED }
