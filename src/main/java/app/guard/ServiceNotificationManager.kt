package app.guard

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.talrivio.R
import com.talrivio.screens.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps one ongoing notification (id 2222) that summarises which service types are on. The shared
 * instance is held in SingletonHolder.
 */
class ServiceNotificationManager {
    private var context: Context? = null
    private val mScope = CoroutineScope(Dispatchers.Default)

    /**
     * Lazy and reads context!!, so it must not be touched before updateStatus or setStatuses has
     * stored a context.
     */
    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context!!)
    }

    /**
     * Runs once. It creates the high-importance channel and a builder on the same channel id.
     * Later calls only change the style and text.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        val descriptionText =
            context!!.resources.getString(R.string.notif_channel_services_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("com.talrivio.services", context!!.resources.getString(
            R.string.notif_channel_services),
            importance)
        channel.description = descriptionText
        notificationManager.createNotificationChannel(channel)
        val notificationIntent = Intent(context, MainActivity::class.java)
        val notificationPendingIntent =
            PendingIntent.getActivity(context,
                0, notificationIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        NotificationCompat.Builder(context!!, "com.talrivio.services")
            .setSmallIcon(R.drawable.ic_push)
            .setContentIntent(notificationPendingIntent)
            .setOngoing(true)
            .setSilent(true)
            .setContentTitle(context!!.getString(R.string.dns_mode_notification_title))
            .setColor(Color.parseColor("#00A7D6"))
    }

    private val statusByType = HashMap<ServiceType, Boolean>()

    /**
     * setPreviously is true only when this type was already recorded as on. vpnBlock decides
     * whether a first switch-on is posted here. The returned notification always carries the new
     * text.
     */
    fun updateStatus(ctx: Context, serviceType: ServiceType, status: Boolean, vpnBlock: Boolean): Notification {
        synchronized(statusByType) {
            this.context = ctx
            val setPreviously = statusByType[serviceType] == true
            statusByType[serviceType] = status
            updateNotification(ctx, setPreviously, vpnBlock)
            return notificationBuilder.build()
        }
    }

    fun setStatuses(context: Context, statuses: ArrayList<ServiceChange>) {
        synchronized(statusByType) {
            this.context = context
            // An empty list leaves the notification untouched, though the context is still stored.
            if (statuses.isEmpty()) return
            var setPreviously = false
            for (status in statuses) {
                if (statusByType[status.serviceType] == true) {
                    setPreviously = true
                }
                statusByType[status.serviceType] = status.running
            }
            // Batched changes are always posted, even when no type was on before.
            updateNotification(context, setPreviously, true)
        }
    }

    private fun updateNotification(context: Context, setPreviously: Boolean, debounceChanges: Boolean) {
        // Once no type is on, the notification is removed instead of updated.
        if (statusByType.containsValue(true)) {
            // size also counts types recorded as off. So "Waiting for setup." shows only when
            // SETUP and APP_BLOCKING are the only two types ever recorded and both are on.
            val notificationString =
                if (statusByType.size == 2 && statusByType[ServiceType.SETUP] == true && statusByType[ServiceType.APP_BLOCKING] == true) {
                    "Waiting for setup."
                } else {
                    val monitoredTypes = listOf(
                        ServiceType.VPN,
                        ServiceType.PRIVATE_DNS,
                        ServiceType.SOCIAL_MEDIA_MONITORING,
                        ServiceType.NUDITY_DETECTION,
                        ServiceType.LOCATION
                    )
                        .filter { statusByType[it] == true }

                    var summary = ""
                    if (monitoredTypes.isNotEmpty()) {
                        // Each item gets ", " before the last two, " and " between the last two,
                        // and a trailing space after the last. For example, VPN and LOCATION give
                        // "network and location ".
                        var monitoredString = monitoredTypes
                            .foldIndexed("") { index, combinedString, eachItem ->
                                combinedString + when (eachItem) {
                                    ServiceType.VPN, ServiceType.PRIVATE_DNS -> {
                                        "network"
                                    }

                                    ServiceType.SOCIAL_MEDIA_MONITORING -> {
                                        "notifications"
                                    }

                                    ServiceType.NUDITY_DETECTION -> {
                                        "screen contents"
                                    }

                                    ServiceType.LOCATION -> {
                                        "location"
                                    }

                                    else -> {
                                        ""
                                    }
                                } + if (index < monitoredTypes.size - 2) ", " else if (index == monitoredTypes.size - 2) " and " else " "
                            }
                        // The singular verb is used only for a single item not ending in 's'.
                        // "network " gives "Network is monitored." and "notifications " gives
                        // "Notifications are monitored."
                        monitoredString += "${if (monitoredTypes.size == 1 && monitoredString.trimEnd().last() != 's') {"is"} else {"are"}} monitored."
                        if(monitoredString.isNotEmpty()) {
                            monitoredString = monitoredString[0].uppercaseChar().plus(monitoredString.substring(1))
                        }
                        summary = monitoredString
                    }

                    // UNINSTALL_PREVENTION is listed twice so that it yields both "apps" and "uninstallation"
                    val blockedTypes = listOf(
                        ServiceType.VPN,
                        ServiceType.PRIVATE_DNS,
                        ServiceType.UNINSTALL_PREVENTION,
                        ServiceType.UNINSTALL_PREVENTION
                    )
                        .filter { statusByType[it] == true }

                    // Example: VPN plus UNINSTALL_PREVENTION filters to three items and gives
                    // "Websites, apps and uninstallation are blocked."
                    blockedTypes
                        .takeIf { it.isNotEmpty() }
                        ?.foldIndexed("") { index, combinedString, eachItem ->
                            combinedString + when (eachItem) {
                                ServiceType.VPN, ServiceType.PRIVATE_DNS -> {
                                    "websites"
                                }

                                ServiceType.UNINSTALL_PREVENTION -> {
                                    // When UNINSTALL_PREVENTION is on, both copies are the last
                                    // two items, so the final one reads "uninstallation" and the
                                    // other "apps".
                                    if (index == blockedTypes.size - 1) "uninstallation" else "apps"
                                }

                                else -> {
                                    ""
                                }
                            } + if (index < blockedTypes.size - 2) ", " else if (index == blockedTypes.size - 2) " and " else " "
                        }?.let {
                            var blockedString =
                                "$it${if (blockedTypes.size == 1 && it.trimEnd().last() != 's') {"is"} else {"are"}} blocked."

                            if(blockedString.isNotEmpty()) {
                                blockedString = blockedString[0].uppercaseChar().plus(blockedString.substring(1))
                            }

                            // The two sentences are joined with one space only when a monitored
                            // sentence exists.
                            summary = (if (monitoredTypes.isNotEmpty()) "$summary " else summary) + blockedString
                        }

                    summary
                }

            notificationBuilder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notificationString)
            )

            notificationBuilder.setContentText(notificationString)

            // When a type is first switched on with debouncing off, nothing is posted here. Only
            // the updated builder remains.
            if (setPreviously || debounceChanges) {
                // Built before launching, so the posted snapshot ignores later builder changes
                // from other calls.
                val built = notificationBuilder.build()
                mScope.launch {
                    // Posting is skipped while the notification permission is missing
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return@launch
                    }
                    // Uses the same id as the cancel below, so each post replaces the previous
                    // one.
                    notificationManager.notify(
                        2222,
                        built
                    )
                }
            }
        } else {
            notificationManager.cancel(2222)
        }
    }

    companion object SingletonHolder {
        val sharedInstance: ServiceNotificationManager by lazy { ServiceNotificationManager() }
    }

}
