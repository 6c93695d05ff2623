/*
 * A no-argument action chosen by kind. Kind 0 queues ActivityOrPinLambda kind 0 on the
 * RegisterActivity's account view model, which applies defaults and then finishes. Other kinds
 * queue a NotificationAccessHandler for the MainFragment.
 */
package com.talrivio.screens.registration.registration

import app.main.ui.NotificationAccessHandler
import com.talrivio.fragments.main.MainFragment

class RegisterNavigationAction(
    private val kind: Int,
    private val owner: Any,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
        0 -> {
            (owner as RegisterActivity).accountViewModel.requests.enqueue(ActivityOrPinLambda(0, owner))
        }
        else -> {
            val mf = owner as MainFragment
            mf.getControllerViewModel().requests.enqueue(NotificationAccessHandler(mf))
        }
        }
    }
}
