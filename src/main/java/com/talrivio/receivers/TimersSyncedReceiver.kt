/*
 * Calls the one shared listener on each broadcast, ignoring its context and intent; nothing
 * happens while it is unset.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TimersSyncedReceiver: BroadcastReceiver() {

    companion object {
        var listener: (() -> Unit)? = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke()
    }
}
