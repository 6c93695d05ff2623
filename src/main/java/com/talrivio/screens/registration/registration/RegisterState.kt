/*
 * Immutable registration screen state that updaters replace with copies. A fresh state is loading
 * initial data, with every other flag false and the id and error null.
 */
package com.talrivio.screens.registration.registration

data class RegisterState(
        val isReauth: Boolean = false,
        val initialDataLoading: Boolean = true,
        val regWebviewLoaded: Boolean = false,
        val shouldShowIntro: Boolean = false,
        val knoxServiceId: String? = null,
        val knoxLicenseValidated: Boolean = false,
        val failureReason: RegistrationError? = null
)
