package app.lockscreen

import android.accessibilityservice.AccessibilityService
import android.content.Context
import com.talrivio.services.PreventUninstallService
import kotlinx.coroutines.launch

/**
 * Action that launches the PIN screen for authentication.
 * Runs only once until the service's flag is reset; it first leaves the current app
 * by going back and then home.
 */
internal class LaunchPinAction(
    private val service: PreventUninstallService,
    private val context: Context,
    private val screentimeText: String,
    private val waitingForApproval: Boolean,
) : () -> Unit {
    override fun invoke() {
        // secondaryFlag makes this one-shot. It is set before anything runs and never cleared
        // here, so later calls do nothing until it is reset elsewhere.
        if (!service.secondaryFlag) {
            service.secondaryFlag = true
            // Back and then home leave the foreground app before the PIN screen is queued.
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
            service.coroutineScope.launch {
                val pinActivityProducer =
                    PinEnterIntentFactory(context, screentimeText, waitingForApproval)
                service.launchPinScreen(service, pinActivityProducer)
            }
        }
    }
}
