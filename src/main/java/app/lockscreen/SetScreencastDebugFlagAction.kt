package app.lockscreen

import com.talrivio.services.PreventUninstallService

/**
 * Sets the screencast debug flag on the service.
 */
internal class SetScreencastDebugFlagAction(
    private val service: PreventUninstallService,
    private val value: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Writes only screencastDebug, with the value fixed at construction, so calls are
        // idempotent.
        service.screencastDebug = value
    }
}
