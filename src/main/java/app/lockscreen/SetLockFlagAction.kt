package app.lockscreen

import com.talrivio.services.PreventUninstallService

/**
 * Sets the lock-screen enabled state on the service.
 */
internal class SetLockFlagAction(
    private val service: PreventUninstallService,
    private val value: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Writes only pinEnabled, with the value fixed at construction, so calls are idempotent.
        service.pinEnabled = value
    }
}
