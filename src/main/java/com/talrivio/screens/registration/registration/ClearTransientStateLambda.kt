package com.talrivio.screens.registration.registration

/**
 * Lambda creating a new RegisterState based on the last with shouldShowIntro cleared.
 */
object ClearTransientStateLambda : (RegisterState) -> RegisterState {
    /**
     * Only shouldShowIntro changes; all other fields carry over.
     */
    override fun invoke(it: RegisterState): RegisterState = it.copy(shouldShowIntro = false)
}
