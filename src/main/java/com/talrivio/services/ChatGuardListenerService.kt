package com.talrivio.services

import android.content.Intent
import android.service.notification.NotificationListenerService
import com.talrivio.receivers.ChatGuardStateReceiver

/**
 * The notification listener of social-media monitoring. The dashboard checks that notification
 * access is granted to it; each connect and disconnect is relayed to ChatGuardStateReceiver, which
 * tells the dashboard to read the state again.
 */
class ChatGuardListenerService : NotificationListenerService() {
    override fun onListenerConnected() {
        super.onListenerConnected()
        sendBroadcast(Intent(this, ChatGuardStateReceiver::class.java))
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        sendBroadcast(Intent(this, ChatGuardStateReceiver::class.java))
    }
}
