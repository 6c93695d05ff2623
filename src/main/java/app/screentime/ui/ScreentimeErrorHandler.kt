/*
 * Handles any failure by printing its stack trace and then loading the offline screentime state
 * through the view model.
 */
package app.screentime.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeViewModel

class ScreentimeErrorHandler(
        private val controller: ServiceController,
        private val fragment: ScreentimeViewModel
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.printStackTrace()
        ScreentimeViewModel.loadOfflineState(controller, fragment)
    }
}
