package com.talrivio.services

import android.accessibilityservice.AccessibilityService
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.guard.Setting
import app.lockscreen.SetLockFlagAction
import app.lockscreen.SetScreencastDebugFlagAction
import app.lockscreen.launchPinScreen
import app.screen.ScreenState
import com.talrivio.R
import com.talrivio.receivers.AccessibilityStateReceiver
import com.talrivio.receivers.ScreenReceiver
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.util.ContextTools
import com.talrivio.util.ServiceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * The accessibility service of uninstall prevention. While it runs (with the device admin active)
 * the dashboard shows uninstall prevention on; the controller and the app/lockscreen actions use it
 * to bring up the PIN screen, keep the lock and debug flags and close overlays. Each start and stop
 * is relayed to AccessibilityStateReceiver.
 */
class PreventUninstallService : AccessibilityService() {
    val tools by lazy { ContextTools(this) }
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The pending PIN-screen job; launchPinScreen replaces it while holding serviceState. */
    var scope: Job? = null
    val serviceState = Mutex()

    /** The PIN notification (id 3333) that reopens the PIN screen. */
    val notifications = lazy { PinNotification(this) }
    val notificationManagerLazy = lazy { notifications.value.manager }
    val notificationLazy = lazy { notifications.value.builder }

    /** Set by LaunchPinAction or a guarded screen so the PIN screen is brought up once; clearHistory re-arms it. */
    var secondaryFlag = false
    var pinEnabled = false
    var screencastDebug = false
    var isMainActivityInForeground = false

    /** The nudity-detection overlay being shown, and the screen-time overlays by package. */
    var pendingMonitor: View? = null
    val pendingOverlays = HashMap<String, View>()

    val lastActiveTime = AtomicLong(0)
    val screenState = AtomicReference<ScreenState?>(null)

    private val screenReceiver = ScreenReceiver()
    private val screenObserver = Observer<Boolean> { updateScreenState() }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance.set(this)
        active.set(true)
        ContextCompat.registerReceiver(
            this, screenReceiver,
            IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) },
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        screenReceiver.screenOn.observeForever(screenObserver)
        coroutineScope.launch { reloadConfig() }
        sendBroadcast(Intent(this, AccessibilityStateReceiver::class.java))
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        lastActiveTime.set(System.currentTimeMillis())
        updateScreenState()
        // A settings or uninstall screen while uninstall prevention and the PIN are on, outside the
        // settings access the PIN screen grants: leave it and ask for the PIN (once, until
        // clearHistory).
        if (event?.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && pinEnabled && !secondaryFlag &&
            event.packageName?.toString() in GUARDED_PACKAGES &&
            System.currentTimeMillis() > EnterPinActivity.lastAllowedAt.get() &&
            ServiceController(this).readBooleanPreference(Setting.UNINSTALLATION_PREVENTION_ENABLED)
        ) {
            secondaryFlag = true
            performGlobalAction(GLOBAL_ACTION_BACK)
            performGlobalAction(GLOBAL_ACTION_HOME)
            coroutineScope.launch {
                launchPinScreen(this@PreventUninstallService) {
                    Intent(this@PreventUninstallService, EnterPinActivity::class.java)
                        .putExtra("com.talrivio.forSettingsAccess", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
        }
    }

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        stop()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }

    private fun stop() {
        if (!instance.compareAndSet(this, null)) return
        active.set(false)
        screenReceiver.screenOn.removeObserver(screenObserver)
        unregisterReceiver(screenReceiver)
        scope?.cancel()
        sendBroadcast(Intent(this, AccessibilityStateReceiver::class.java))
    }

    private fun updateScreenState() {
        val interactive = getSystemService(PowerManager::class.java).isInteractive
        val locked = getSystemService(KeyguardManager::class.java).isKeyguardLocked
        screenState.set(if (interactive && !locked) ScreenState.ON_AND_UNLOCKED else null)
    }

    /** Reads the PIN and screencast-debug settings again and applies them on the main thread. */
    suspend fun reloadConfig() {
        val controller = ServiceController(this)
        val pin = controller.readBooleanPreference(Setting.SETTING_PIN_ENABLED)
        val debug = controller.readBooleanPreference(Setting.SCREENCAST_DEBUGMODE)
        withContext(Dispatchers.Main) {
            SetLockFlagAction(this@PreventUninstallService, pin).invoke()
            SetScreencastDebugFlagAction(this@PreventUninstallService, debug).invoke()
        }
    }

    /** Called each time the PIN screen pauses: the next blocked launch may bring it up again. */
    fun clearHistory() {
        secondaryFlag = false
    }

    /** Brings up the PIN screen (as the controller asks), with the notification that reopens it. */
    fun launchPinScreen(ctx: Context) {
        coroutineScope.launch {
            launchPinScreen(this@PreventUninstallService) {
                Intent(ctx, EnterPinActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
    }

    /** Closes the screen-time overlay shown over the given app, if any. */
    fun dismissPending(packageName: String) {
        pendingOverlays.remove(packageName)?.let { closeOverlay(it) }
    }

    fun closeOverlay(overlay: View) {
        if (overlay.isAttachedToWindow) getSystemService(WindowManager::class.java).removeView(overlay)
        if (pendingMonitor === overlay) pendingMonitor = null
    }

    class PinNotification(context: Context) {
        val manager: NotificationManager = context.getSystemService(NotificationManager::class.java).apply {
            createNotificationChannel(
                NotificationChannel(
                    CHANNEL, context.getString(R.string.notif_channel_pin), NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(context.getString(R.string.notif_pin_title))
            .setContentText(context.getString(R.string.notif_pin_text))
            .setAutoCancel(true)
    }

    companion object {
        private const val CHANNEL = "com.talrivio.pin"
        /** The settings app and the package installers, where the app's admin, service or uninstall are. */
        private val GUARDED_PACKAGES = setOf(
            "com.android.settings", "com.android.packageinstaller", "com.google.android.packageinstaller"
        )
        private val instance = AtomicReference<PreventUninstallService?>()

        @JvmStatic
        fun getInstance(): PreventUninstallService? = instance.get()

        /** True while the service is connected. */
        val active = AtomicBoolean(false)

        /** The package the PIN screen last gave access to (the controller's markAppAccessGranted). */
        val accessibilityActiveHosts = MutableStateFlow<String?>(null)
    }
}
