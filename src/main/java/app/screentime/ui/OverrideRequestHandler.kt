package app.screentime.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeFragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread

/**
 * Handles an override request once the settings are available.  Branches on
 * the `PIN_REQUIRED_FOR_OVERRIDE` flag:
 *
 * - `true` and the host activity is an [EnterPinActivity]: prompt for a PIN
 *   via [PinPromptAction].
 * - otherwise: show the deadline dialog via [DeadlineDialogBuilder].
 *
 * Nothing happens if the fragment has no context or activity.
 *
 * @property fragment Host for callbacks, context, and activity.
 * @property target Domain being overridden.
 * @property startTime Start time handed to the deadline callback.
 * @property endTime End time handed to the deadline callback.
 */
internal class OverrideRequestHandler(
    private val fragment: ScreentimeFragment,
    private val target: String,
    private val startTime: Long,
    private val endTime: Long,
) : (ServiceController) -> Unit {

    /**
     * If the fragment has no context or no activity, this returns before any dialog or prompt is
     * scheduled.
     */
    override fun invoke(controller: ServiceController) {
        val deadlineCallback = DeadlineCallback(fragment, startTime, endTime)

        val ctx = fragment.context ?: return
        val act = fragment.activity ?: return
        val required = controller.getFlag("PIN_REQUIRED_FOR_OVERRIDE")
        // A required PIN is prompted for only when the host is an EnterPinActivity; any other host
        // gets the deadline dialog, even when a PIN is required.
        if (required && act is EnterPinActivity) {
            // Both branches pass the UI work to runOnMain instead of running it here.
            MainThread.runOnMain(
                PinPromptAction(act, fragment, target, deadlineCallback)
            )
        } else {
            MainThread.runOnMain(
                DeadlineDialogBuilder(ctx, fragment, null, target, deadlineCallback)
            )
        }
    }
}
