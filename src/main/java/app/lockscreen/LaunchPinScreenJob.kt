/*
 * Restarts a single PIN-screen coroutine, with calls serialized by the service's state lock. Each
 * call cancels the job held in scope and launches a new one. The new job opens the activity from
 * intentProvider after one second. Three seconds later it reposts notification 3333, whose tap
 * reopens a fresh intent from the same provider.
 */
package app.lockscreen

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.talrivio.services.PreventUninstallService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Cancels any pending PIN-screen coroutine and enqueues a new one.
 * The new coroutine opens the PIN screen and then posts a notification that reopens it.
 */
internal suspend fun PreventUninstallService.launchPinScreen(
    service: PreventUninstallService,
    intentProvider: () -> Intent,
) {
    serviceState.withLock {
        // Cancelling first means that calls made within the four-second window leave only the
        // newest launch running.
        scope?.cancel()
        scope = coroutineScope.launch {
            val notificationManager by notificationManagerLazy
            val notificationBuilder by notificationLazy
            delay(1000L)
            startActivity(intentProvider())
            delay(3000L)
            notificationManager.cancel(null, 3333)
            notificationBuilder.setWhen(System.currentTimeMillis())
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    tools.context,
                    0,
                    intentProvider(),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                ),
            )
            // Without POST_NOTIFICATIONS the notification is skipped silently, but the activity
            // launch above has already happened.
            if (ContextCompat.checkSelfPermission(service, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                notificationManager.notify(3333, notificationBuilder.build())
            }
        }
    }
}
