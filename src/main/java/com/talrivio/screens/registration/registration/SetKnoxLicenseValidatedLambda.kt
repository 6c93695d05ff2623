package com.talrivio.screens.registration.registration

/**
 * Wrapper for producing a new RegisterState by setting knoxLicenseValidated to the given state
 */
class SetKnoxLicenseValidatedLambda(private val validated: Boolean) :
        (RegisterState) -> RegisterState {
    /**
     * Setting true stops KnoxLicenseLambda from requesting activation on its next run.
     */
    override fun invoke(it: RegisterState): RegisterState {
        return it.copy(knoxLicenseValidated = validated)
    }
}
