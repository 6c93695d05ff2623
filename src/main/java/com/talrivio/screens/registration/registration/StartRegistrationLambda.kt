/*
 * Builds the starting registration state and calls Samsung Knox APIs as a side effect. Every
 * branch sets isReauth from isLicenseCheck and clears failureReason. Without a validated license
 * it requests activation and stays in loading. With a validated license it stops loading and may
 * read the Knox service id.
 */
package com.talrivio.screens.registration.registration

import android.app.Application
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager

/**
 * Lambda requesting activation of the Knox license while it is not yet validated;
 * once validated, it reads the Knox service id on reseller builds.
 */
class StartRegistrationLambda(
    private val viewModel: RegisterViewModel,
    private val isLicenseCheck: Boolean,
) : (RegisterState) -> RegisterState {
    override fun invoke(it: RegisterState): RegisterState {
        // Both Knox managers get the application context rather than an activity.
        val context = viewModel.getApplication<Application>()
        return if (!it.knoxLicenseValidated) {
            // This updater never sets knoxLicenseValidated; SetKnoxLicenseValidatedLambda does.
            // Until then, every run takes this branch again and stays loading.
            KnoxEnterpriseLicenseManager.getInstance(context).activateLicense(
                "KNOX_LICENSE_KEY_PLACEHOLDER"
            )
            it.copy(
                    isReauth = isLicenseCheck,
                    initialDataLoading = true,
                    knoxServiceId = null,
                failureReason = null
            )
        } else if ("3.8.13-reseller".contains("reseller")) {
            // The service id is read synchronously from the device inventory while the new state
            // is built.
            it.copy(
                    isReauth = isLicenseCheck,
                    initialDataLoading = false,
                    knoxServiceId =
                    EnterpriseDeviceManager.getInstance(context)
                            .deviceInventory.knoxServiceId,
                    failureReason = null
            )
        } else {
            it.copy(isReauth = isLicenseCheck, initialDataLoading = false, knoxServiceId = null,
        failureReason = null)
        }
    }
}
