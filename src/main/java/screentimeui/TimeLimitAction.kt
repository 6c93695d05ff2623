package screentimeui

import com.talrivio.fragments.screentime.ScreentimeFragment
import servicecontrol.ServiceController

/**
 * A chosen time limit (seconds): the target app is allowed that long, as the PIN screen allows it
 * for a minute, and the screen closes.
 */
class TimeLimitAction(private val fragment: ScreentimeFragment, private val seconds: Long) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        serviceController.setLastPromptedAt(System.currentTimeMillis() + seconds * 1000)
        fragment.activity?.finish()
    }
}
