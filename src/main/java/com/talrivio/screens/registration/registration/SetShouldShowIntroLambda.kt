package com.talrivio.screens.registration.registration

/**
 * Wrapper for producing a new RegisterState by setting shouldShowIntro to the given state.
 */
class SetShouldShowIntroLambda(private val show: Boolean) : (RegisterState) -> RegisterState {
    /**
     * Passing false gives the same result as ClearTransientStateLambda.
     */
    override fun invoke(it: RegisterState): RegisterState = it.copy(shouldShowIntro = show)
}
