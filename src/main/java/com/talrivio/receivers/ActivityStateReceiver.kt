/*
 * Counts "active" and "inactive" broadcasts, marked by the boolean extra "1", to pause or restart
 * a repeating check in EnsureSetupService. An active signal starts that service if no instance is
 * held, and otherwise cancels its current job. When the count falls back to zero, a new loop on
 * the service's ioScope calls setupAndCheckRepeatable every 15 seconds. Each loop carries an id
 * from pollCounter, so only the newest loop keeps running.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talrivio.services.EnsureSetupService
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ActivityStateReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        synchronized(this) {
            if (intent == null) return
            when(intent.getBooleanExtra("1", false)) {
                // active
                true -> {
                    activeCount++;
                    val setup = EnsureSetupService.instance.get();
                    if(setup == null) {
                        if (context != null) {
                            // Only the start is requested here; the count is still raised, so a
                            // later inactive signal can bring it back to zero.
                            context.startForegroundService(Intent(context, EnsureSetupService::class.java))
                        }
                    } else {
                        // Cancelling stops the poll loop while at least one active signal is
                        // unmatched.
                        setup.setupJob?.cancel()
                    }
                }
                else -> {
                    // Polling restarts only when the count reaches zero; an unmatched inactive
                    // signal leaves it at zero.
                    if (--activeCount <= 0) {
                        activeCount = 0
                        val setup = EnsureSetupService.instance.get();
                        setup?.apply {
                            setupJob?.cancel()
                            var delayMillis = 1000L * 15
                            val pollId = pollCounter.incrementAndGet()
                            setupJob = ioScope.launch {
                                // stops once a newer poll loop has been started
                                while (currentCoroutineContext().isActive && pollCounter.get() == pollId) {
                                    setupAndCheckRepeatable()

                                    delay(delayMillis)
                                }
                            };
                        };
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Net number of active signals not yet matched by an inactive one; it lives in the
         * companion, so all receiver instances share it.
         */
        var activeCount = 0
    }
}
