package screentimeui

import com.talrivio.fragments.screentime.ScreentimeFragment
import servicecontrol.ServiceController

/**
 * After an API failure: loads the rules again.
 */
class ScreentimeRetryHandler(private val fragment: ScreentimeFragment) : (ServiceController) -> Unit {
    override fun invoke(serviceController: ServiceController) {
        fragment.screentimeViewModel.load(serviceController)
    }
}
