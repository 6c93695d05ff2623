/*
 * Same as RedeemFailureHandler: it ignores the throwable and runs onFailure.
 */
package com.talrivio.screens.registration.registration

class RedeemFailureHandler2(private val onFailure: RegisterActivity.MainThreadRunner) :
        (Throwable) -> Unit {
    override fun invoke(error: Throwable) = onFailure.run()
}
