package app.lockscreen

import com.talrivio.services.PreventUninstallService
import kotlinx.coroutines.delay

// Dismisses the screen-time overlay for the given package after the given number of seconds.
internal suspend fun PreventUninstallService.closeScreentimeOverlayOnDelay(
    delaySeconds: Long,
    service: PreventUninstallService,
    packageName: String
) {
    // delaySeconds is converted to milliseconds; zero or negative dismisses at once.
    delay(delaySeconds * 1000)
    service.dismissPending(packageName)
}
