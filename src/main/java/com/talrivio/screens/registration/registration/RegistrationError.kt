package com.talrivio.screens.registration.registration

/** Why registration failed; the register screen shows a text for each. */
enum class RegistrationError {
    KNOX,
    NETWORK,
    RESELLER_CONFIG,
}
