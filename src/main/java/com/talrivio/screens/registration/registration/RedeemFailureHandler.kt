/*
 * An error callback that ignores the throwable and runs onFailure.
 */
package com.talrivio.screens.registration.registration

class RedeemFailureHandler(private val onFailure: RegisterActivity.MainThreadRunner) :
        (Throwable) -> Unit {
    override fun invoke(error: Throwable) = onFailure.run()
}
