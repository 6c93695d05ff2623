package com.talrivio.util

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.view.accessibility.AccessibilityNodeInfo
import com.talrivio.TalriVio
import com.talrivio.persistence.AppDatabase
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.services.ConfigurationListenerService
import com.talrivio.services.PreventUninstallService
import com.talrivio.services.VPNService
import app.guard.GpsTrackingController
import core.MainThread
import app.guard.PrefKey
import app.guard.Setting
import core.PreferenceCounter
import model.AppNoAutoStopEntry
import model.ExcludedAppEntry
import servicecontrol.ServiceController as IServiceController
import kotlinx.coroutines.launch
import app.screen.ScreenState
import java.util.Locale

/**
 * Implementation of [IServiceController], exposed over AIDL.
 *
 * It may only be created in the `com.talrivio` process.
 */
class ServiceController(val context: Context) : IServiceController.Stub() {
    val contextTools = ContextTools(context)

    init {
        attachInterface(this, "com.talrivio.IServiceController")
        val processName = Application.getProcessName()
        if (processName != "com.talrivio") {
            throw Error("ServiceController may only be used from the services process (found $processName)")
        }
    }

    override fun getFlag(key: String): Boolean {
        return readBooleanPreference(Setting.valueOf(key))
    }

    override fun setFlag(key: String, value: Boolean) {
        putBooleanPreference(Setting.valueOf(key), value)
    }

    override fun getString(key: String): String? {
        return getStringPreference(PrefKey.valueOf(key))
    }

    override fun setString(key: String, value: String?) {
        putStringPreference(PrefKey.valueOf(key), value)
    }

    override fun isVpnEnabledForApp(packageName: String?): Boolean =
        AppDatabase.getInstance(context).excludedAppDao().getByAppId(packageName).size == 0

    override fun isAutostopEnabled(packageName: String?): Boolean =
        AppDatabase.getInstance(context).noAutoStopDao().getByAppId(packageName).size == 0

    override fun setVpnEnabledForApp(packageName: String?, enabled: Boolean) {
        val dao = AppDatabase.getInstance(context).excludedAppDao()
        if (enabled) {
            dao.deleteByAppId(packageName)
        } else {
            val entry = ExcludedAppEntry()
            entry.appId = packageName!!
            try {
                dao.insertAll(listOf(entry))
            } catch (e: SQLiteConstraintException) {
                // The entry already exists
            }
        }
    }

    override fun setAutostopEnabled(packageName: String?, enabled: Boolean) {
        val dao = AppDatabase.getInstance(context).noAutoStopDao()
        if (enabled) {
            dao.deleteByAppId(packageName)
        } else {
            val entry = AppNoAutoStopEntry()
            entry.appId = packageName!!
            try {
                dao.insertAll(listOf(entry))
            } catch (e: SQLiteConstraintException) {
                // The entry already exists
            }
        }
    }

    override fun getOfflineData(): String =
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.fetchOfflineData() ?: ""

    override fun setLastAllowedAt(lastAllowedAt: Long) {
        EnterPinActivity.lastAllowedAt.set(lastAllowedAt)
    }

    override fun startOfflineTimer(index: Long) {
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.startOfflineTimer(index)
    }

    override fun isConnected(): Boolean =
        ConfigurationListenerService.getInstance() != null

    override fun isRunning(): Boolean =
        VPNService.serviceListener.get() != null

    override fun getLastAllowedAt(): Long = EnterPinActivity.lastAllowedAt.get()

    override fun getSettingsAccessUntil(): Long = EnterPinActivity.lastAllowedAt.get()

    override fun restartVpn() {
        if (isRunning()) {
            stopVpn(false)
            startVpn()
        }
    }

    override fun stopVpn(resumePause: Boolean) {
        if (resumePause) {
            putBooleanPreference(Setting.SETTING_START_BOOT, false)
            putBooleanPreference(Setting.SETTING_AUTO_WIFI, false)
        } else {
            context.getSharedPreferences(
                "${context.packageName}_preferences", Context.MODE_PRIVATE
            ).edit()
                .putLong("vpn_start_resume_time", System.currentTimeMillis() + 10000)
                .commit()
        }
        VPNService.serviceListener.get()?.reconfigure()
    }

    override fun startVpn() {
        if (!contextTools.vpnStartCheck(this).passed()) return
        context.startForegroundService(Intent(context, VPNService::class.java))
        putBooleanPreference(Setting.SETTING_START_BOOT, true)
        putBooleanPreference(Setting.SETTING_AUTO_WIFI, true)
    }

    override fun syncTimers(): Boolean =
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.syncTimers() ?: false

    override fun reloadConfig() {
        val service = PreventUninstallService.getInstance()
        if (service != null) {
            service.coroutineScope.launch { service.reloadConfig() }
        }
        if (service != null) {
            service.notifications.value.manager.cancel(null, 3333)
        }
    }

    override fun toggleSplitScreenAndLaunchPin() {
        val service = PreventUninstallService.getInstance()
        if (service != null) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
            service.launchPinScreen(context)
        }
    }

    override fun setLastPromptedAt(lastPromptedAt: Long) {
        EnterPinActivity.lastPromptedAt.set(lastPromptedAt)
    }

    override fun clearHistory() {
        val service = PreventUninstallService.getInstance()
        if (service != null) {
            MainThread.runOnMain { service.clearHistory() }
        }
    }

    override fun setBlockingModel(model: String?) {
        if (model == null) return
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.setModel(model)
    }

    @SuppressLint("CheckResult")
    override fun enableNudityDetection() {
        putBooleanPreference(Setting.NUDITY_DETECTION_ENABLED, true)
    }

    override fun markAppAccessGranted() {
        PreventUninstallService.accessibilityActiveHosts.value = contextTools.context.packageName
    }

    @SuppressLint("CheckResult")
    override fun disableNudityDetection() {
        putBooleanPreference(Setting.NUDITY_DETECTION_ENABLED, false)
    }

    override fun startGpsTrackingIfEnabled() {
        GpsTrackingController.startIfEnabled(context)
    }

    override fun addOfflineDeadline(start: Long, end: Long, interval: Long) {
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.addOfflineDeadline(start, end, interval)
    }

    override fun getCounter(key: String): Int {
        val loc = PreferenceCounter.valueOf(key)
        val startTime = getPreferences(null).getInt(loc.name.lowercase(Locale.ROOT), loc.defaultValue())
        return startTime
    }

    override fun setCounter(value: Int, key: String) {
        val loc = PreferenceCounter.valueOf(key)
        getPreferences(null).edit()
            .putInt(loc.name.lowercase(Locale.ROOT), value)
            .commit()
    }

    override fun stopOfflineTimer(index: Long) {
        ConfigurationListenerService.getInstance()?.blockListener?.get()?.stopOfflineTimer(index)
    }

    override fun getVersionCode(): Long = TalriVio.versionCode

    override fun isAccessibilityServiceResponsive(gracePeriodMs: Long): Boolean {
        val service = PreventUninstallService.getInstance() ?: return false
        val lastActive = service.lastActiveTime
        if (service.screenState.get() == ScreenState.ON_AND_UNLOCKED) {
            if (System.currentTimeMillis() - lastActive.get() > gracePeriodMs) {
                val root: AccessibilityNodeInfo? = try {
                    service.rootInActiveWindow
                } catch (e: Throwable) {
                    null
                }
                if (root == null) return false
            }
            lastActive.set(System.currentTimeMillis())
        }
        return true
    }

    @SuppressLint("ApplySharedPref")
    fun putBooleanPreference(setting: Setting, value: Boolean) {
        getPreferences(setting.preferencesName()).edit().putBoolean(setting.key(), value).commit()
        setting.onChange()?.invoke(context, value)
    }

    @SuppressLint("ApplySharedPref")
    fun putStringPreference(key: PrefKey, value: String?) {
        getPreferences(key.preferencesName()).edit().putString(key.key(), value).commit()
        key.onChange()?.invoke(context, value)
    }

    fun readBooleanPreference(setting: Setting): Boolean =
        getPreferences(setting.preferencesName()).getBoolean(setting.key(), setting.defaultValue())

    fun getPreferences(name: String?): SharedPreferences {
        return if (name != null) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences(
                "${context.packageName}_preferences", Context.MODE_PRIVATE
            )
        }
    }

    fun getStringPreference(key: PrefKey): String? =
        getPreferences(key.preferencesName()).getString(key.key(), key.defaultValue())

    val isTalriVioProcessRunning: Boolean
        get() = try {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .runningAppProcesses
                .any { it.processName == "com.talrivio" }
        } catch (e: Throwable) {
            true
        }
}
