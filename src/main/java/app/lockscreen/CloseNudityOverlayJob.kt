package app.lockscreen

import androidx.core.content.ContextCompat
import com.talrivio.services.PreventUninstallService
import kotlinx.coroutines.delay

// Closes the nudity-detection overlay on the main thread after five seconds.
internal suspend fun PreventUninstallService.closeNudityDetectionOverlayOnDelay() {
    // Cancelling the calling coroutine during this wait means the overlay is never closed.
    delay(5L * 1000)
    // pendingMonitor is read after the wait, so an overlay cleared in the meantime is skipped.
    pendingMonitor?.let { overlay ->
        ContextCompat.getMainExecutor(tools.context).execute { closeOverlay(overlay) }
    }
}
