package app.lockscreen

import com.talrivio.services.VPNService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the worker's loop on the main dispatcher.
 */
internal suspend fun VPNService.Worker.vpnMain() {
    // runLoop runs on the main thread, and the caller suspends until it returns.
    withContext(Dispatchers.Main) {
        runLoop()
    }
}
