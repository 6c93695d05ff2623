/*
 * Keeps one ongoing notification that sums up which background services are running and what they
 * monitor or block. Callers report each change through serviceChanged, which records it in a
 * shared map under a lock, rewrites the text on a single reused builder and returns the built
 * Notification. The lazy manager and builder use whichever context was stored when they were first
 * touched, so serviceChanged must run before either is used. Once no service is running, the
 * notification is cancelled.
 */
package com.talrivio.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.talrivio.R
import com.talrivio.screens.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServiceNotificationManager {

    companion object {
        private const val MAIN_CHANNEL_ID = "com.talrivio.services"
        const val NOTIF_ID = 2222

        /**
         * One shared instance, created on first access.
         */
        val instance: ServiceNotificationManager by lazy { ServiceNotificationManager() }
    }

    /**
     * Null until serviceChanged runs, and the lazy properties below dereference it with !!, so
     * touching them earlier throws.
     */
    private var context: Context? = null

    /**
     * Posting is moved off the caller's thread onto the Default dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context!!)
    }
    private val builder: NotificationCompat.Builder by lazy {
        val builder = NotificationCompat.Builder(context!!, MAIN_CHANNEL_ID)


        // Channels exist only from API 26, and this block runs once because the builder is created
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context!!.resources.getString(R.string.notif_channel_services)
            val channel = NotificationChannel(MAIN_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
            channel.description = context!!.resources.getString(R.string.notif_channel_services_description)

            notificationManager.createNotificationChannel(channel)
        }

        // Tapping the notification opens MainActivity, and FLAG_UPDATE_CURRENT keeps a matching
        // existing PendingIntent but replaces its extras.
        val intent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Ongoing means the user cannot swipe the notification away while any service runs.
        builder
            .setSmallIcon(R.drawable.ic_push)
            .setContentIntent(intent)
            .setOngoing(true);

        builder.color = Color.parseColor("#00A7D6")

        builder
    }

    /**
     * A missing key means the type was never reported and counts as not running; the map is read
     * and written only inside serviceChanged's lock.
     */
    private val runningServices = HashMap<ServiceType, Boolean>();

    /**
     * The returned notification carries the new text even when nothing is posted.
     */
    fun serviceChanged(ctx: Context, serviceType : ServiceType, running: Boolean, notifyWhenStarted :Boolean) : Notification {
        synchronized(runningServices) {
            context = ctx

            // The value is null on a type's first report, and the comparison with true below
            // treats that as not running.
            val prevState = runningServices[serviceType]

            runningServices[serviceType] = running

            updateNotificationText(prevState == true, notifyWhenStarted)

            return builder.build();
        }
    }

    private var lastNotifTimestamp = 0L

    private fun updateNotificationText(wasRunningBefore : Boolean, notifyWhenStarted: Boolean) {
        // Only entries set to true count, so a map of stopped services cancels the notification.
        val runningCount = runningServices.entries.count { it.value }

        if(runningCount > 0) {
            lastNotifTimestamp = System.currentTimeMillis()

            builder.setSilent(true)
            builder.setContentTitle(context!!.getString(R.string.dns_mode_notification_title))

            //Currently monitored
            var text = ""

            // VPN and NUDITY_DETECTION running give "Network and screen contents are monitored."
            val monitoredTypes = listOf(ServiceType.VPN, ServiceType.PRIVATE_DNS, ServiceType.SOCIAL_MEDIA_MONITORING, ServiceType.NUDITY_DETECTION)
                .filter { runningServices[it] == true }
            if (monitoredTypes.isNotEmpty()) {
                monitoredTypes.forEachIndexed { index, it ->
                    when (it) {
                        ServiceType.VPN -> {
                            text += "network"
                        }

                        ServiceType.PRIVATE_DNS -> {
                            text += "network"
                        }

                        ServiceType.SOCIAL_MEDIA_MONITORING -> {
                            text += "notifications"
                        }

                        ServiceType.NUDITY_DETECTION -> {
                            text += "screen contents"
                        }

                        else -> {}
                    }

                    // With three items the separators are ", ", " and ", then a trailing space
                    // before the verb.
                    text += if (index < monitoredTypes.size - 2) {
                        ", "
                    } else if (index == monitoredTypes.size - 2) {
                        " and "
                    } else {
                        " "
                    }
                }

                // Plural for several items or for a single item ending in 's'
                if (monitoredTypes.size > 1 || text.trim().last() == 's')  {
                    // A lone SOCIAL_MEDIA_MONITORING gives "notifications ", which ends in 's', so
                    // the sentence reads "Notifications are monitored." A lone VPN gives "Network
                    // is monitored."
                    text += "are "
                } else {
                    text += "is "
                }

                text += "monitored."

                // Capitalize first
                text = text.replaceFirstChar { c -> c.titlecase() }
            }

            //Blocking access
            val blockedTypes = listOf(ServiceType.VPN, ServiceType.PRIVATE_DNS, ServiceType.APP_BLOCKING, ServiceType.UNINSTALL_PREVENTION)
                    .filter { runningServices[it] == true }
            // APP_BLOCKING and UNINSTALL_PREVENTION give "Apps and uninstallation are blocked.",
            // and UNINSTALL_PREVENTION alone gives "Uninstallation is blocked."
            if (blockedTypes.isNotEmpty()) {
                var blockedText = ""

                blockedTypes.forEachIndexed { index, it ->
                    when (it) {
                        ServiceType.VPN -> {
                            blockedText += "websites"
                        }

                        ServiceType.PRIVATE_DNS -> {
                            blockedText += "websites"
                        }

                        ServiceType.APP_BLOCKING -> {
                            blockedText += "apps"
                        }

                        ServiceType.UNINSTALL_PREVENTION -> {
                            blockedText += "uninstallation"
                        }

                        else -> {}
                    }

                    blockedText += if (index < blockedTypes.size - 2) {
                        ", "
                    } else if (index == blockedTypes.size - 2) {
                        " and "
                    } else {
                        " "
                    }
                }

                // Singular only for a single item not ending in 's'
                if (blockedTypes.size == 1 && blockedText.trim().last() != 's')  {
                    blockedText += "is "
                } else {
                    blockedText += "are "
                }

                blockedText += "blocked."

                blockedText = blockedText.replaceFirstChar { c -> c.titlecase() }

                // A space separates the two sentences only when a monitoring sentence exists.
                if(monitoredTypes.isNotEmpty()) {
                    text += " "
                }

                text += blockedText
            }

            builder.setContentText(text)

            // A service that was already running, or a caller that asks for it, gets the
            // notification posted. Otherwise the text is only stored and returned.
            if (wasRunningBefore || notifyWhenStarted) {
                // Built here, still under the caller's lock, so the coroutine posts a snapshot
                // that later changes to the builder cannot alter.
                val notif = builder.build()
                scope.launch {
                    notificationManager.notify(NOTIF_ID, notif)
                }
            }
        } else {
            // Reached when the last running service reports stopped.
            notificationManager.cancel(NOTIF_ID)
        }
    }
}
