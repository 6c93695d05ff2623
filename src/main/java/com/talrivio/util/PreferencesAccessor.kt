package com.talrivio.util

import android.content.Context
import android.content.SharedPreferences
import app.guard.PrefKey
import app.guard.Setting

/**
 * Direct reads and writes of the app's settings from the UI process. The flags the controller also
 * keeps (Setting) are stored under the same keys, so both see one value.
 */
object PreferencesAccessor {
    enum class PinProtectable { APP }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    private fun get(context: Context, setting: Setting): Boolean =
        prefs(context).getBoolean(setting.key(), setting.defaultValue())

    private fun set(context: Context, setting: Setting, value: Boolean) {
        prefs(context).edit().putBoolean(setting.key(), value).commit()
    }

    /** The device's DNS token, the one the controller keeps as PrefKey.DNS_TOKEN. */
    @JvmStatic
    fun getDNSUUID(context: Context): String? = prefs(context).getString(PrefKey.DNS_TOKEN.key(), null)

    @JvmStatic
    fun setDNSUUID(context: Context, uuid: String?) {
        prefs(context).edit().putString(PrefKey.DNS_TOKEN.key(), uuid).commit()
    }

    @JvmStatic
    fun getLastKnownDohIp(context: Context): String? = prefs(context).getString("last_known_doh_ip", null)

    @JvmStatic
    fun setLastKnownDohIp(context: Context, ip: String?) {
        prefs(context).edit().putString("last_known_doh_ip", ip).commit()
    }

    @JvmStatic
    fun setStartBootEnabled(context: Context, enabled: Boolean) = set(context, Setting.SETTING_START_BOOT, enabled)

    @JvmStatic
    fun setAutoWifiEnabled(context: Context, enabled: Boolean) = set(context, Setting.SETTING_AUTO_WIFI, enabled)

    @JvmStatic
    fun setAutoMobileEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean("setting_auto_mobile", enabled).commit()
    }

    @JvmStatic
    fun getAccountAccessRevoked(context: Context): Boolean = get(context, Setting.ACCOUNT_ACCESS_REVOKED)

    @JvmStatic
    fun getUninstallationPreventionEnabled(context: Context): Boolean =
        get(context, Setting.UNINSTALLATION_PREVENTION_ENABLED)

    @JvmStatic
    fun isPinProtectionEnabled(context: Context): Boolean = get(context, Setting.SETTING_PIN_ENABLED)

    @JvmStatic
    fun isPinProtected(context: Context, what: PinProtectable): Boolean = isPinProtectionEnabled(context)

    @JvmStatic
    fun getAppBlockingEnabled(context: Context): Boolean = prefs(context).getBoolean("app_blocking_enabled", false)

    @JvmStatic
    fun dismissedBlockingTooltip(context: Context): Boolean =
        prefs(context).getBoolean("dismissed_blocking_tooltip", false)

    @JvmStatic
    fun dismissBlockingTooltip(context: Context) {
        prefs(context).edit().putBoolean("dismissed_blocking_tooltip", true).commit()
    }
}
