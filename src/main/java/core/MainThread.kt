package core

import android.os.Handler
import android.os.Looper

/**
 * The main-thread helper: UI work from the controller's queue and other background callers is
 * posted to the main looper.
 */
object MainThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runOnMain(action: () -> Unit) {
        handler.post(action)
    }
}
