/*
 * Lists the six web protection modes, from none through VPN and private DNS.
 */
package com.talrivio.fragments.main

enum class WebProtectionState {
    NONE,
    VPN_STARTING,
    VPN,
    VPN_PRIVATE_DNS_AVAILABLE,
    PRIVATE_DNS,
    FIX_PRIVATE_DNS
}
