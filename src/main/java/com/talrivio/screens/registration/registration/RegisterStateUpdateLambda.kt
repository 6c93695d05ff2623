package com.talrivio.screens.registration.registration

import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeFragment

/**
 * Lambda whose action is chosen by [kind]: setting the failure reason of a RegisterState, or
 * passing the controller to a screentime fragment's view model. (Its PIN kind, 1, is the settings'
 * PinSubmitTask.)
 */
@Suppress("UNCHECKED_CAST")
class RegisterStateUpdateLambda<T>(
    private val kind: Int,
    private val payload: Any,
) : (Any) -> T {
    /**
     * Kind 0 returns a new RegisterState, while all other kinds return Unit, so callers must know
     * which kind they built (T: RegisterState's updater or the controller's call).
     */
    override fun invoke(it: Any): T {
        when (kind) {
        0 -> {
            val state = it as RegisterState
            return state.copy(failureReason = payload as RegistrationError) as T
        }
        else -> {
            val controller = it as ServiceController
            val frag = payload as ScreentimeFragment
            frag.screentimeViewModel.load(controller)
            return Unit as T
        }
        }
    }
}
