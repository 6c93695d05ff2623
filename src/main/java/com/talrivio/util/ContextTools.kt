package com.talrivio.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import app.guard.ModelConfig
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.hash.Hashing
import com.google.common.io.Files
import com.google.gson.Gson
import com.talrivio.R
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Timetable
import com.talrivio.network_api.entities.devicesv2.App
import com.talrivio.receivers.AdminReceiver
import com.talrivio.receivers.KnoxLicenseReceiver
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import com.talrivio.screens.registration.RegisterActivity
import com.talrivio.screens.subscription.SubscriptionActivity
import com.talrivio.services.VPNService
import com.talrivio.utils.Constant
import servicecontrol.ServiceController
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerActivity
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerService

import java.io.File

import kotlin.math.floor
import java.util.Locale
import app.screentime.ui.RuleTypes
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import java.time.DayOfWeek
import java.time.format.TextStyle

class ContextTools(val context: Context) {

  private val domainLikeRegex = Regex("^((?!-)[A-Za-z0-9-]{1,999}(?<!-)\\\\.)+[A-Za-z0-9]{1,999}\$")

  fun getPackageName(): String {
    return context.packageName
  }

  /**
   * A button click dismisses the dialog, which also fires the dismiss listener. So confirmFunc can
   * run twice, the second time with false.
   */
  fun confirmDiscard(confirmFunc: (discard: Boolean) -> Unit) {
    MaterialAlertDialogBuilder(context)
      .setMessage(R.string.blocked_sites_leave_warning)
      .setNegativeButton(R.string.blocked_sites_leave_warning_cancel) { dialog, _ ->
        dialog.dismiss()
        confirmFunc(false)
      }
      .setPositiveButton(R.string.blocked_sites_leave_warning_positive_button) { dialog, _ ->
        dialog.dismiss()
        confirmFunc(true)
      }
      .setOnDismissListener { confirmFunc(false) }
      .show()
  }

  /**
   * The setting is a colon-separated list of flattened component names. Only this package's
   * ChatGuardListenerService counts; a null or empty setting returns false.
   */
  fun isNotificationServiceEnabled(): Boolean {
    val packageName = context.packageName
    val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
    if (!TextUtils.isEmpty(flat)) {
      val names = flat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      for (name in names) {
        val cn = ComponentName.unflattenFromString(name)
        if (cn != null) {
          if (TextUtils.equals(packageName, cn.packageName)) {
            if (TextUtils.equals(
                cn.className, "com.talrivio.services.ChatGuardListenerService")
            ) {
              return true
            }
          }
        }
      }
    }
    return false
  }

  fun isScreencastDetectionNotificationsActive(): Boolean {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    return pref.getBoolean("content_detector_notifications", false)
  }

  fun needScreencastPermission(): Boolean {
    return sdkVersion >= 23 &&
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
      !Settings.canDrawOverlays(context)
  }

  /**
   * Below API 23 there is no battery optimization to exempt from. An active device admin is also
   * reported as not optimized.
   */
  fun isBatteryOptimized(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false
    } else {
      if (isDeviceAdmin()) {
        return false
      } else {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return !pm.isIgnoringBatteryOptimizations(context.packageName)
      }
    }
  }

  /**
   * Only a file whose SHA-256 matches ML_MODEL_SHA256 counts as loaded. A partial or outdated
   * download fails the check.
   */
  fun screencastModelLoaded(): Boolean {
    val modelFile = File(context.externalCacheDir, ML_MODEL_FILENAME)
    if (!modelFile.exists()) return false
    return (Files.asByteSource(modelFile).hash(Hashing.sha256()).toString() == ML_MODEL_SHA256)
  }

  /**
   * Writes to the same path screencastModelLoaded checks. Returns the DownloadManager id used to
   * track completion.
   */
  fun loadScreencastModel(showNotification: Boolean): Long {
    val request =
      DownloadManager.Request(Uri.parse(ModelConfig.url(ML_MODEL_URL)))
        .setTitle(context.getString(R.string.downloading_model))
        .setNotificationVisibility(
          if (showNotification) DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
          else DownloadManager.Request.VISIBILITY_HIDDEN)
        .setDestinationUri(Uri.fromFile(File(context.externalCacheDir, ML_MODEL_FILENAME)))
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    return manager.enqueue(request)
  }

  /**
   * The local service and scheduled job stop first. The stored screencast id is cleared whether
   * the server call succeeds or fails.
   */
  fun stopScreencast() {
    context.stopService(Intent(context, ScreenCapturerService::class.java))
    cancelScheduleJob()
    ApiClientImpl.getInstance()
      .screencastStop(getDeviceAuthToken())
      .subscribe(
        {
          setCurrentScreencastId(null)
        },
        {
          setCurrentScreencastId(null)
        })
  }

  /**
   * Without overlay permission this opens the settings screen and returns. The caller resumes on
   * REQUEST_OVERLAY_PERMISSION. An exception in the check is logged and capture starts anyway.
   */
  fun startScreencast(activity: Activity) {
    try {
      if (needScreencastPermission()) {
        Toast.makeText(context, R.string.enable_overlay_toast, Toast.LENGTH_LONG).show()
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
        activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
        return
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    saveScreencastMode(SCREENCAST_MODE_WATCHING)
    activity.startActivity(Intent(context, ScreenCapturerActivity::class.java))
  }

  fun saveScreencastMode(mode: Int) {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    val editor = sharedPreferences.edit()
    editor.putInt(SCREENCAST_MODE, mode)
    editor.apply()
  }

  fun cancelScheduleJob() {
    val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    scheduler.cancel(SCREENCAST_SERVICE_ID)
  }

  /**
   * Shows the overlay for about the stored timeout in seconds: 1 s fade-in, a hold of timeout
   * minus 2 seconds, then a 1 s fade-out. With the default 5, that is 1 s in, 3 s hold and 1 s
   * out.
   */
  fun viewFadeInOut(view: View) {
    Log.d(javaClass.name, "viewFadeInOut")
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    val timeout: Int = pref.getInt("screencast_blackout_timeout", 5) - 2
    val alphaAnimSet = AnimatorSet()
    // Complete blackout is fully opaque; otherwise 0.8 leaves the content faintly visible.
    val alpha = if (pref.getBoolean("screencast_complete_blackout", false)) 1f else 0.8f
    val fadein = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, alpha)
    fadein.addListener(
      object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
          view.setVisibility(View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animator) {}

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
      })
    fadein.interpolator = LinearInterpolator()
    fadein.duration = 1000.toLong()
    val fadeout = ObjectAnimator.ofFloat(view, View.ALPHA, alpha, 0f)
    fadeout.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {}

      override fun onAnimationEnd(animation: Animator) {
        // GONE removes the view from layout once fully transparent.
        view.setVisibility(View.GONE)
      }

      override fun onAnimationCancel(animation: Animator) {}

      override fun onAnimationRepeat(animation: Animator) {}
    })
    fadeout.interpolator = LinearInterpolator()
    fadeout.startDelay = (1000 * timeout).toLong()
    fadeout.duration = 1000.toLong()
    alphaAnimSet.playSequentially(fadein, fadeout)
    alphaAnimSet.start()
  }

  fun getUseBlackout(): Boolean {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    return sharedPreferences.getBoolean(USE_BLACKOUT, true)
  }

  fun setUseBlackout(use: Boolean) {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    val editor = sharedPreferences.edit()
    editor.putBoolean(USE_BLACKOUT, use)
    // commit writes synchronously, so the value is on disk when this returns; saveScreencastMode
    // uses apply instead.
    editor.commit()
  }

  fun getUseWholeScreen(): Boolean {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    return sharedPreferences.getBoolean(USE_WHOLE_SCREEN, true)
  }

  fun setUseWholeScreen(use: Boolean) {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    val editor = sharedPreferences.edit()
    editor.putBoolean(USE_WHOLE_SCREEN, use)
    editor.commit()
  }

  fun getScreencastSensitivity(): String? {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    return sharedPreferences.getString("sensitivity", "3")
  }

  fun getScreencastScreenshotInterval(): Int {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    return sharedPreferences.getInt("screencast_interval", 2)
  }

  fun getScreencastDebugMode(): Boolean {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    return sharedPreferences.getBoolean(SCREENCAST_DEBUG_MODE, false)
  }

  fun setScreencastDebugMode(debug: Boolean) {
    val sharedPreferences: SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context)
    val editor = sharedPreferences.edit()
    editor.putBoolean(SCREENCAST_DEBUG_MODE, debug)
    editor.commit()
  }

  /**
   * The channel id is the class name, so moving or renaming this class creates a new channel and
   * leaves user settings on the old one.
   */
  val notificationChannelId: String
    get() {
      return this.javaClass.name
    }

  /**
   * Channels exist only from API 26. Low importance, no lights and no sound keep the ongoing
   * notification quiet.
   */
  fun createNotificationChannel(notificationManager: NotificationManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channelId = notificationChannelId
      val importance = NotificationManager.IMPORTANCE_LOW
      val channel = NotificationChannel(channelId, "Web Guardian", importance)
      channel.description = "Web Guardian"
      channel.enableLights(false)
      channel.vibrationPattern = (longArrayOf(0))
      channel.setSound(null, null)
      channel.enableVibration(true)
      notificationManager.createNotificationChannel(channel)
    }
  }

  /**
   * Storing null removes the key, so later reads return null.
   */
  fun setDeviceAuthToken(deviceAuthToken: String?) {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)
    sp.edit()
      .putString(Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN, deviceAuthToken)
      .commit()
  }

  /**
   * Adds the "Bearer " prefix for use as an Authorization value. getClearedDeviceAuthToken returns
   * the same value without it. Both are null when no token is stored.
   */
  fun getDeviceAuthToken(): String? {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return if (sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN, null) != null)
      "Bearer " + sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN, null)
    else null
  }

  fun getClearedDeviceAuthToken(): String? {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return if (sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN, null) != null)
      sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN, null)
    else null
  }

  fun getCurrentScreencastId(): String? {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_SCREENCAST_ID, null)
  }

  fun setCurrentScreencastId(id: String?) {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)
    sp.edit().putString(Constant.REGISTRATION_PREFERENCES_KEY_SCREENCAST_ID, id).commit()
  }

  fun showKeyboard(editableView: EditText) {
    val inputMethodManager =
      editableView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as
        InputMethodManager

    inputMethodManager.showSoftInput(editableView, 0)
  }

  fun setUserAgreeTerms(value: Boolean) {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    sp.edit().putBoolean(USER_AGREE_TERMS, value).commit()
  }

  fun getUserAgreeTerms(): Boolean {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return sp.getBoolean(USER_AGREE_TERMS, false)
  }

  fun saveCurrentUserLogin(userLogin: String?) {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    sp.edit().putString(CURRENT_USER_LOGIN, userLogin).commit()
  }

  /**
   * Returns "" rather than null when no id is stored; getEmail does the same.
   */
  fun getDeviceId(): String? {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_DEVICEID, "")
  }

  fun getPrivateDNSStatus(): Pair<Boolean, Boolean> {
    // Unsupported platforms report (false, false) without querying the network.
    if (!Util.getPrivateDnsSupported()) return Pair(false, false)
    val connectivityManager =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
    return getPrivateDnsStatusFromLinkProperties(linkProperties)
  }

  /**
   * first is true whenever the link reports any private DNS host name. second is true only when
   * that host ends with "<uuid>.dns.webguardian.example", or with just the domain when no UUID is
   * stored. Example: UUID "abc" requires a suffix of "abc.dns.webguardian.example".
   */
  fun getPrivateDnsStatusFromLinkProperties(
    linkProperties: LinkProperties?
  ): Pair<Boolean, Boolean> {
    var active = false
    var quicEnabled = false
    if (Util.getPrivateDnsSupported() && linkProperties != null) {
      if (linkProperties.isPrivateDnsActive) {
        val dnsPrefix = linkProperties.privateDnsServerName
        if (dnsPrefix != null) {
          val dnsUUID = PreferencesAccessor.getDNSUUID(this.context)
          val ext = if (dnsUUID == null) "" else "$dnsUUID."
          active = true
          quicEnabled = dnsPrefix.endsWith(ext + "dns.webguardian.example")
        }
      }
    }
    return Pair(active, quicEnabled)
  }

  fun getEmail(): String? {
    val sp = context.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE)

    return sp.getString(Constant.REGISTRATION_PREFERENCES_KEY_EMAIL, "")
  }

  /**
   * Whether this app's accessibility service (PreventUninstallService) is on in the system
   * settings.
   */
  fun isAccessibilityServiceEnabled(controller: ServiceController): Boolean {
    val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
    val service = ComponentName(context.packageName, "com.talrivio.services.PreventUninstallService")
    return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
  }

  fun isTablet(): Boolean {
    return context.resources.configuration.smallestScreenWidthDp >= 600
  }

  /**
   * Asks the user to make the app a device administrator.
   */
  fun launch() {
    context.startActivity(
      Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName(context, AdminReceiver::class.java)))
  }

  fun isDeviceAdmin(): Boolean {
    val mDevicePolicyManager =
      context.getSystemService(Context.DEVICE_POLICY_SERVICE)
        as DevicePolicyManager
    return mDevicePolicyManager.isAdminActive(ComponentName(context, AdminReceiver::class.java))
  }

  /**
   * An empty name is always excluded. Names in ALWAYS_ADDED_SYSTEM_APPS skip every other rule, so
   * YouTube passes despite its com.google.android prefix. Everything else is excluded if it is
   * this app, matches the regex, is listed in NEVER_ADDED_SYSTEM_APPS, or has one of these
   * vendor/system prefixes.
   */
  fun shouldNotUploadApp(packageName: String): Boolean {
    return packageName == "" ||
      !ALWAYS_ADDED_SYSTEM_APPS.contains(packageName) &&
      (packageName == context.packageName ||
        (domainLikeRegex.matches(packageName)) ||
        NEVER_ADDED_SYSTEM_APPS.contains(packageName) ||
        packageName.startsWith("com.google.android") ||
        packageName.startsWith("com.android.") ||
        packageName.startsWith("com.qualcomm.") ||
        packageName.startsWith("android.") ||
        packageName.startsWith("oplus.") ||
        packageName.startsWith("vendor.") ||
        packageName.startsWith("com.oppoex.") ||
        packageName.startsWith("com.oplus.") ||
        packageName.startsWith("com.coloros.") ||
        packageName.startsWith("com.heytap.") ||
        packageName.startsWith("com.qti.") ||
        packageName.startsWith("com.ses.") ||
        packageName.startsWith("com.fido.") ||
        packageName.startsWith("com.oppo.") ||
        packageName.startsWith("com.mediatek.") ||
        packageName.startsWith("com.daemon."))
  }

  /**
   * Returns silently when the package is filtered out, not installed or no token is stored. Upload
   * errors are ignored.
   */
  fun uploadAppIfNotFiltered(packageName: String) {
    if (shouldNotUploadApp(packageName)) {
      return
    }

    val apps = ArrayList<App>(1)
    val app = App()
    app.platform = "android"
    app.id = packageName
    val packageManager = context.applicationContext.packageManager
    val info: ApplicationInfo? =
      try {
        packageManager.getApplicationInfo(app.id, 0)
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return
      }

    if (info == null) return

    val deviceToken = this.getDeviceAuthToken() ?: return

    app.name = packageManager.getApplicationLabel(info!!).toString()
    apps.add(app)
    ApiClientImpl.getInstance().postApps(deviceToken, apps).subscribe({}, {})
  }

  enum class BatteryOptimizationSettingsGuide {
    NONE,
    COLOR_OS
  }

  /**
   * ColorOS is detected by any installed package with an oplus or coloros prefix. This scans every
   * installed app on each call.
   */
  fun getBatteryOptimizationSettingsGuide(): BatteryOptimizationSettingsGuide {
    val pm = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    return if (pm.find { apps ->
        apps.packageName.startsWith("com.oplus") || apps.packageName.startsWith("com.coloros")
      } != null) {
      BatteryOptimizationSettingsGuide.COLOR_OS
    } else {
      BatteryOptimizationSettingsGuide.NONE
    }
  }

  /**
   * Uses the same filter as uploadAppIfNotFiltered so bulk and single uploads agree.
   */
  fun getFilteredAppList(): List<App> {
    val packageManager = context.packageManager
    val infos: List<ApplicationInfo?> =
      packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    val apps: MutableList<App> = ArrayList<App>()

    for (info in infos) {
      if (info == null) {
        continue
      }

      val appPackageName = info!!.packageName
      if (shouldNotUploadApp(appPackageName)) {
        continue
      }
      val app = App()
      app.platform = "android"
      app.id = info!!.packageName
      app.name = packageManager.getApplicationLabel(info!!).toString()

      apps.add(app)
    }

    return apps
  }

  /**
   * Success needs both HTTP 201 and a non-null body. A missing token fails synchronously, before
   * any request.
   */
  fun uploadAllApps(onFail: () -> Unit, onSuccess: () -> Unit) {
    val deviceToken = this.getDeviceAuthToken()
    if (deviceToken == null) {
      onFail()
      return
    }

    ApiClientImpl.getInstance()
      .putApps(
        deviceToken,
        this.getFilteredAppList(),
      )
      .subscribe(
        { response ->
          try {
            if (response.code() != 201) {
              onFail()
              return@subscribe
            }
            if (response.body() == null) {
              onFail()
              return@subscribe
            }
            onSuccess()
          } catch (e: Error) {
            onFail()
            e.printStackTrace()
          }
        },
        { onFail() })
  }

  fun useNightMode(): Boolean {
    return (context.resources.configuration.uiMode and
      Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
  }

  /**
   * Gson fills these by reflection, so the val fields still receive payload values. Fields absent
   * from the payload keep these defaults.
   */
  class JWTClaims {
    val exp: Long = 0
    val roles: Array<String>? = null
    val id: String = ""
    val deviceID: String = ""
  }

  /**
   * The stored token is read back with its "Bearer " prefix. Only the middle, payload part is
   * decoded, so the prefix on the first part does not matter. Anything other than three
   * dot-separated parts throws an Error rather than returning null.
   */
  fun parseDeviceJWTClaims(): JWTClaims? {
    val token = this.getDeviceAuthToken() ?: return null

    val parts = token.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (parts.size != 3) {
      throw Error("Invalid JWT")
    }

    val bytes = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    val json = String(bytes, Charsets.UTF_8)

    val gson: Gson = Gson()
    return gson.fromJson(json, JWTClaims::class.java)
  }

  // ---- Registration and onboarding (screens.registration) ----

  /** The claims of a JWT (a base64url payload), or null when it is not one. */
  fun parseJwt(token: String): JWTClaims? {
    val parts = token.removePrefix("Bearer ").split(".")
    if (parts.size != 3) return null
    return try {
      val json = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
      Gson().fromJson(json, JWTClaims::class.java)
    } catch (e: RuntimeException) {
      null
    }
  }

  /** Whether the Knox licence was activated (KnoxLicenseReceiver's last result). */
  fun isLicenseActivated(): Boolean = KnoxLicenseReceiver.knoxLicenseState.value == true

  /** Asks Knox to activate the licence; the answer comes to KnoxLicenseReceiver. */
  fun activateLicense() {
    KnoxEnterpriseLicenseManager.getInstance(context).activateLicense("KNOX_LICENSE_KEY_PLACEHOLDER")
  }

  /** After a registration that ends without a device: the services reload their configuration. */
  fun applyDefaults(controller: ServiceController) {
    controller.reloadConfig()
  }

  /**
   * After a sign-in: the device token is kept for the calls that read it here, and the app list is
   * uploaded (onFail or onSuccess follows).
   */
  fun applyWithCallbacks(controller: ServiceController, onFail: () -> Unit, onSuccess: () -> Unit) {
    setDeviceAuthToken(controller.getString("AUTH_TOKEN"))
    uploadAllApps(onFail, onSuccess)
  }

  /** Leaving onboarding: the services take up what was set so far. */
  fun saveAndRelease(controller: ServiceController) {
    controller.reloadConfig()
  }

  /**
   * The account extras are only added when a device token is stored.
   */
  fun signIn() {
    context.startActivity(
      Intent(this.context, RegisterActivity::class.java)
        .putExtra("6", false)
        .putExtra("com.talrivio.skip_pin", true)
        .also {
          if (this.getDeviceAuthToken() != null) {
            it.putExtra("1", true)
            it.putExtra("3", this.getEmail())
            it.putExtra("4", this.getDeviceId())
          }
          it
        })
  }

  fun getPro() {
    context.startActivity(
      Intent(this.context, SubscriptionActivity::class.java)
        .putExtra("com.talrivio.skip_pin", true)
        .putExtra("com.talrivio.show_close", true))
  }

  /**
   * Day keys follow the timer encoding (TimerSpec), "0" Monday through "6" Sunday. Any other
   * key, including "*", maps to all days.
   */
  fun getDayString(day: String): String {
    return when (day) {
      "weekend" -> context.getString(R.string.weekend_days)
      "weekday" -> context.getString(R.string.weekdays)
      "5" -> context.getString(R.string.saturday)
      "6" -> context.getString(R.string.sunday)
      "0" -> context.getString(R.string.monday)
      "1" -> context.getString(R.string.tuesday)
      "2" -> context.getString(R.string.wednesday)
      "3" -> context.getString(R.string.thursday)
      "4" -> context.getString(R.string.friday)
      else -> context.getString(R.string.all_days)
    }
  }

  /**
   * Seconds under a minute are dropped, and zero parts are omitted. Example: 5400 s on "0" gives
   * "1h30m on " plus the Monday string. Anything under 60 s gives only the " on ..." part.
   */
  fun formatTimerDuration(day: String, maxTimeSecs: Long): CharSequence {
    var timeString = ""
    val hours = floor(maxTimeSecs / 60.0 / 60.0).toInt()
    if (hours > 0) {
      timeString += "${hours}h"
    }
    val minutes = floor((maxTimeSecs - floor(hours.toDouble()) * 60.0 * 60.0) / 60.0).toInt()
    if (minutes > 0) {
      timeString += "${minutes}m"
    }
    timeString += " on ${getDayString(day)}"
    return timeString
  }

  fun formatTimetable(timetable: Timetable): CharSequence {
    val title = Util.getCustomRulesSummary(timetable.customRules)
    val action = formatTimetableTimes(timetable.activeTimes as Map<String, List<Boolean>>).sentence
    return "$title $action"
  }

  fun getTimetableTimeString(activeTimes: Map<String, List<Boolean>>): CharSequence {
    val (blocking, sentence) = formatTimetableTimes(activeTimes)
    return if (blocking) {
      "Blocked from ${sentence}"
    } else {
      sentence
    }
  }

  data class TimetableTimes(var everActive: Boolean, var sentence: CharSequence)

  /**
   * Each value holds one flag per quarter hour from midnight, so slot i starts at i*15 minutes.
   * Example: slots 36 to 67 set under "0" give "9am to 5pm on Mondays."
   */
  private fun formatTimetableTimes(timetable: Map<String, List<Boolean>>): TimetableTimes {
    var sentence = ""
    val result = TimetableTimes(false, "")

    for ((day, times) in timetable) {
      var wasActive = false
      val timespans: MutableList<MutableList<String>> = mutableListOf<MutableList<String>>()
      var start: Int = 0
      // Each day has 96 quarter-hour slots; the extra pass closes a span still open at midnight
      for (i in 0..96) {
        // Index 96 reads as inactive so a span still running at the last slot is closed. Every
        // list needs at least 96 entries; shorter lists throw.
        if (i.let { if (i < 96) times[i] else false }) {
          result.everActive = true
          // A span's start is only recorded when the previous slot was inactive. At slot 0 there
          // is no previous slot, so start keeps its initial 0.
          if (i - 1 >= 0 && !times[i - 1])
            start = i
          wasActive = true
          continue
        }
        if (wasActive) {
          val startHour = floor(start / 4f).toInt()
          val startQuarter = start % 4

          val endHour = floor((i - 1) / 4f).toInt()
          val endQuarter = (i - 1) % 4

          timespans.add(
            mutableListOf(
              formatHourAndQuarter(startHour, startQuarter, true),
              formatHourAndQuarter(endHour, endQuarter, false)))
        }
        // Set to -1 so a stale start never leaks into the next span.
        start = -1
        wasActive = false
      }
      if (timespans.size == 0) continue

      // Join a span ending at midnight with the one starting at midnight
      var wrapindex: Int = -1
      var endOfDayIndex: Int = -1
      for ((index, times) in timespans.withIndex()) {
        // Only a span beginning at slot 0 starts with "12am", and only one ending at slot 95 ends
        // with it. A whole-day span matches the first test only, so it is never merged with
        // itself.
        if (times[0] == "12am") endOfDayIndex = index
        else if (times[1] == "12am") wrapindex = index
      }
      if (endOfDayIndex != -1 && wrapindex != -1) {
        // The evening span takes the end of the midnight span, then the midnight span is dropped.
        // Example: "10pm to 12am" and "12am to 2am" become "10pm to 2am".
        timespans.set(wrapindex, mutableListOf(timespans[wrapindex][0], timespans[endOfDayIndex][1]))
        timespans.removeAt(endOfDayIndex)
      }

      // Spans are joined as "a to b, c to d and e to f".
      for ((index, times) in timespans.withIndex()) {
        sentence += times[0] + " to " + times[1]
        if (index < timespans.size - 2) {
          sentence += ", "
        } else if (index == timespans.size - 2) {
          sentence += " and "
        }
      }
      sentence += " "

      // The trailing space plus the leading space here leave a double space, which the replace
      // below collapses. Unknown day keys get no suffix.
      when (day) {
        "*" -> sentence += " every day"
        "weekday" -> sentence += " on weekdays"
        "weekend" -> sentence += " on weekends"
        "5" -> sentence += " on Saturdays"
        "6" -> sentence += " on Sundays"
        "0" -> sentence += " on Mondays"
        "1" -> sentence += " on Tuesdays"
        "2" -> sentence += " on Wednesdays"
        "3" -> sentence += " on Thursdays"
        "4" -> sentence += " on Fridays"
      }

      sentence += "; "
    }

    /**
     * Reached when no slot on any day is set, including an empty map.
     */
    if (!result.everActive) {
      result.sentence = "Never active."
      return result
    }

    if (sentence.endsWith("; ")) {
      // The range is inclusive, so this drops exactly the final "; ".
      sentence = sentence.substring(0..sentence.length - 3)
    }

    sentence += "."
    sentence = sentence.replace("  ", " ")

    result.sentence = sentence
    return result
  }

  data class DestructuredTime(var hours: Int, var quarter: Int, var pm: Boolean)

  /**
   * End times move forward one quarter, and quarter 4 rolls into the next hour. Example: end (23,
   * 3) becomes hour 24, shown as 12 with pm false. Start (13, 0) becomes 1 with pm true.
   */
  fun destructureTime(interval: Pair<Int, Int>, isStart: Boolean): DestructuredTime {
    var (hours, quarter) = interval
    if (!isStart) quarter += 1

    if (quarter == 4) {
      quarter = 0
      hours += 1
    }

    var pm = false
    if (hours == 0) {
      hours = 12
    } else if (hours < 12) {
    } else if (hours == 12) {
      pm = true
    } else if (hours == 24) {
      hours = 12
    } else {
      pm = true
      hours -= 12
    }

    return DestructuredTime(hours, quarter, pm)
  }

  /**
   * Example: (9, 1, start) gives "9:15am", (16, 3, end) gives "5pm", and (23, 3, end) rolls to
   * hour 24 and gives "12am".
   */
  private fun formatHourAndQuarter(hour: Int, quarter: Int, isStart: Boolean): String {
    var hour: Int = hour
    val minutes: Int = (quarter + if (!isStart) 1 else 0) * 15 // End times cover their whole quarter
    var quarterMins: String = ""
    if (minutes == 60) {
      hour += 1
    } else if (minutes != 0) {
      quarterMins = ":${minutes}"
    }
    return if (hour == 0) {
      "12${quarterMins}am"
    } else if (hour < 12) {
      "${hour}${quarterMins}am"
    } else if (hour == 12) {
      "12${quarterMins}pm"
    } else if (hour == 24) {
      "12${quarterMins}am"
    } else {
      "${hour - 12}${quarterMins}pm"
    }
  }

  /**
   * Both pairs are (hour, quarter), and the end quarter is inclusive. So ((9, 0), (16, 3)) reads
   * "9am to 5pm".
   */
  fun describeTimeRange(interval: Pair<Pair<Int, Int>, Pair<Int, Int>>): CharSequence {

    val startHour = interval.first.first
    val startQuarter = interval.first.second

    val endHour = interval.second.first
    val endQuarter = interval.second.second
    val startDurationStr = formatHourAndQuarter(startHour, startQuarter, true)
    val endDurationStr = formatHourAndQuarter(endHour, endQuarter, false)
    return "$startDurationStr to $endDurationStr"
  }

  /**
   * Returns (container color, contrasting text color) as raw resolved attribute data. Error colors
   * are used when nothing is whitelisted and every restriction, category and app blocks. Null or
   * empty lists count as all blocking here. Otherwise, with no blacklist, any blocking gives the
   * surface-variant pair and none gives the primary pair. A non-empty blacklist always gives the
   * surface-variant pair.
   */
  fun getCustomRulesColorPair(rules: CategoriesRules): Pair<Int, Int> {
    val colorPcolorScolor = TypedValue()
    val colorPcolorScolorContrast = TypedValue()
    val theme: Resources.Theme = context.theme

    // Category action 0 is treated as blocking, and a restriction blocks when its selected action
    // text contains "block", ignoring case.
    if (rules.whitelist?.isEmpty() ?: true &&
      (rules.restrictions?.all { it.actions[it.action].contains("block", true) } ?: true) &&
      (rules.categories?.all { it.action == 0 } ?: true) &&
      (rules.apps?.all { it.blocked } ?: true)) {
      theme.resolveAttribute(R.attr.colorErrorContainer, colorPcolorScolor, true)
      theme.resolveAttribute(R.attr.colorOnErrorContainer, colorPcolorScolorContrast, true)
    } else if (rules.blacklist?.isEmpty() ?: true) {
      run of@ {
        if (rules.restrictions?.any { it.actions[it.action].contains("block", true) } ?: false ||
          rules.categories?.any { it.action == 0 } ?: false ||
          rules.apps?.any { it.blocked } ?: false) {
          theme.resolveAttribute(R.attr.colorSurfaceVariant, colorPcolorScolor, true)
          theme.resolveAttribute(R.attr.colorOnSurfaceVariant, colorPcolorScolorContrast, true)
          return@of
        }
        theme.resolveAttribute(R.attr.colorPrimaryContainer, colorPcolorScolor, true)
        theme.resolveAttribute(R.attr.colorOnPrimaryContainer, colorPcolorScolorContrast, true)
      }
    } else {
      theme.resolveAttribute(R.attr.colorSurfaceVariant, colorPcolorScolor, true)
      theme.resolveAttribute(R.attr.colorOnSurfaceVariant, colorPcolorScolorContrast, true)
    }

    return Pair(colorPcolorScolor.data, colorPcolorScolorContrast.data)
  }

  // ---- Screentime rule cards (app.screentime.ui) ----

  /** (container colour, text colour): the error pair for blocking, the primary pair otherwise. */
  fun getColors(blocked: Boolean): Pair<Int, Int> {
    val background = TypedValue()
    val text = TypedValue()
    context.theme.resolveAttribute(if (blocked) R.attr.colorErrorContainer else R.attr.colorPrimaryContainer, background, true)
    context.theme.resolveAttribute(if (blocked) R.attr.colorOnErrorContainer else R.attr.colorOnPrimaryContainer, text, true)
    return Pair(background.data, text.data)
  }

  /** A rule that only blocks gets the blocking colours; one that allows anything the other pair. */
  fun getRuleColor(rules: RuleTypes, blocking: BlockingModelResp): Pair<Int, Int> {
    val allows = rules.categories?.categories?.values?.any { it.blocked == false } == true ||
      rules.apps?.apps?.values?.any { !it.blocked } == true ||
      rules.domains?.domains?.values?.any { !it.blocked } == true
    return getColors(!allows)
  }

  fun timetableColours(rules: RuleTypes, blocking: BlockingModelResp): Pair<Int, Int> = getRuleColor(rules, blocking)

  /** Short name of a day key of the screentime rules, "0" (Monday) to "6" (Sunday). */
  fun dayName(day: String): String =
    DayOfWeek.of(day.toInt() + 1).getDisplayName(TextStyle.SHORT, Locale.getDefault())

  data class TimetableSummary(
    val timetablesAreDefined: Boolean,
    val timetableTimeAreAlways: Boolean,
    val markUntil: Boolean,
    val description: String,
  )

  /**
   * Does nothing while private DNS is active. From API 26 a background start must go through
   * startForegroundService. The auto-start flags are enabled after the service is started.
   */
  fun startVpn() {
    if (getPrivateDNSStatus().first) {
      return
    }
    val startServiceIntent = Intent(context, VPNService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(startServiceIntent)
    } else {
      context.startService(startServiceIntent)
    }
    PreferencesAccessor.setStartBootEnabled(context, true)
    PreferencesAccessor.setAutoWifiEnabled(context, true)
    PreferencesAccessor.setAutoMobileEnabled(context, true)
  }

  fun stopVpn() {
    // This is the same default preferences file as the framework PreferenceManager. Records a time
    // 10 seconds ahead under vpn_start_resume_time before stopping.
    val sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
    sharedPref.edit().putLong("vpn_start_resume_time", System.currentTimeMillis() + 10_000).commit()
    VPNService.getInstance()?.stopVpn()
  }

  /**
   * With private DNS active this only stops the VPN, because startVpn returns early.
   */
  fun restartVpn() {
    stopVpn()
    startVpn()
  }

  /**
   * Reflects only whether the service's static instance is set.
   */
  fun vpnRunning(): Boolean {
    return VPNService.getInstance() != null
  }

  fun restartVpnIfNecessary() {
    if (vpnRunning()) {
      restartVpn()
    }
  }

  /**
   * The settings-access toast matters only while uninstall prevention guards the system settings.
   */
  fun shouldShowAccessToast(controller: servicecontrol.ServiceController): Boolean =
    controller.getFlag("UNINSTALLATION_PREVENTION_ENABLED")

  /** The sign-in screen's intent, with the stored login as signIn passes it. */
  fun intentFor(controller: servicecontrol.ServiceController): Intent {
    val intent = Intent(context, RegisterActivity::class.java).putExtra("6", false).putExtra("com.talrivio.skip_pin", true)
    if (getDeviceAuthToken() != null) intent.putExtra("1", true).putExtra("3", getEmail()).putExtra("4", getDeviceId())
    return intent
  }

  /** Makes the services read their settings again. */
  fun reloadServiceStates(controller: servicecontrol.ServiceController) = controller.reloadConfig()

  /** A newly installed app is uploaded to the account, unless it is filtered out. */
  fun onPackageAdded(controller: servicecontrol.ServiceController, packageName: String) = uploadAppIfNotFiltered(packageName)

  /** Whether the VPN may start: not while private DNS is active, as startVpn decides. */
  fun vpnStartCheck(controller: servicecontrol.ServiceController) = VpnStartCheck(!getPrivateDNSStatus().first)

  class VpnStartCheck(private val allowed: Boolean) {
    fun passed(): Boolean = allowed
  }

  companion object {
    val sdkVersion: Int
      get() = Build.VERSION.SDK_INT

    /** A quarter of the day (0 = midnight, 4 = 1am, 96 = the next midnight) as "7pm" or "4:15am". */
    fun describeTime(quarter: Int): String {
      val hour = (quarter / 4) % 24
      val minutes = (quarter % 4) * 15
      val shown = if (hour % 12 == 0) 12 else hour % 12
      return shown.toString() + (if (minutes > 0) ":$minutes" else "") + (if (hour < 12) "am" else "pm")
    }

    /**
     * Must match the request code checked in onActivityResult.
     */
    const val REQUEST_OVERLAY_PERMISSION = 100

    const val CURRENT_USER_LOGIN = "CURRENT_USER_LOGIN"
    const val SCREENCAST_MODE = "SCREENCAST_MODE"
    const val SCREENCAST_MODE_WATCHING = 222
    const val USER_AGREE_TERMS = "USER_AGREE_TERMS"
    /**
     * cancelScheduleJob cancels by this id, so the job must be scheduled with it.
     */
    const val SCREENCAST_SERVICE_ID = 111333
    const val USE_WHOLE_SCREEN = "SCREENCAST_WHOLESCREEN"
    const val USE_BLACKOUT = "USE_BLACKOUT"
    const val NOTIFICATION_ID = 111555
    /**
     * This must be the hash of the file at ML_MODEL_URL; changing either requires changing both.
     */
    const val ML_MODEL_SHA256 = "8d6cc216db5b9f0064dfbf55ac1099f01eb92e5b0d7b0a21308f21a82b0f8546"
    const val ML_MODEL_FILENAME = "model.tflite"
    const val ML_MODEL_URL = "https://files.webguardian.example/files/ml-models/1.tflite"
    const val SCREENCAST_DEBUG_MODE = "SCREENCAST_DEBUG_MODE"

    /**
     * Entries here override every exclusion rule in shouldNotUploadApp.
     */
    private val ALWAYS_ADDED_SYSTEM_APPS =
      HashSet<String>(
        listOf(
          "com.google.android.youtube",
        ))

    private val NEVER_ADDED_SYSTEM_APPS =
      HashSet(
        listOf(
          "android",
          "oplus",
          "com.google.mainline.adservices",
          "com.breel.wallpapers18",
          "com.tencent.soter.soterserver",
          "com.google.ar.core",
          "com.ted.number",
          "com.facebook.system",
          "com.facebook.appmanager",
          "com.facebook.services",
          "com.opera.preinstall",
          "org.codeaurora.ims",
          "com.google.mainline.telemetry",
          "com.cota.notification",
          "com.wapi.wapicertmanage",
        ))
  }
}
