package app.guard

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.screen.ScreenState

/**
 * Watches the screen (on, off, unlocked) through a receiver registered on the application context
 * once; the receiver's observable carries each new state with the context it came on.
 */
class ScreenStateMonitor private constructor(context: Context) {
    val screenReceiver = ScreenStateReceiver()

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        ContextCompat.registerReceiver(context.applicationContext, screenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    class ScreenStateReceiver : BroadcastReceiver() {
        val observable = Observable<Pair<Context, ScreenState>?>(null)

        override fun onReceive(context: Context, intent: Intent) {
            val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val state = when {
                intent.action == Intent.ACTION_SCREEN_OFF -> ScreenState.OFF
                keyguard.isKeyguardLocked -> ScreenState.ON_AND_LOCKED
                else -> ScreenState.ON_AND_UNLOCKED
            }
            observable.set(context to state)
        }
    }

    companion object {
        private var instance: ScreenStateMonitor? = null

        fun getInstance(context: Context): ScreenStateMonitor {
            synchronized(this) {
                if (instance == null) {
                    instance = ScreenStateMonitor(context)
                }
                return instance!!
            }
        }
    }
}
