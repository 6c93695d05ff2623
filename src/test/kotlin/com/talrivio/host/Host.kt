package com.talrivio.host

import android.app.Activity
import android.app.Application
import android.app.Service
import android.app.DownloadManager
import app.guard.ModelConfig
import app.guard.ScreenStateMonitor
import app.guard.ServerConfig
import app.guard.SessionManager
import com.talrivio.receivers.ActivityStateReceiver
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.services.EnsureSetupService
import com.talrivio.services.VPNService
import com.talrivio.util.VendorConstants
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrivio.R
import com.talrivio.screens.registration.RegisterActivity
import com.talrivio.screens.registration.setup_pin.RegistrationSetupPIN
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.cancel
import standin.ApiServer

/**
 * The host's part, as Android does it: the Application from the manifest (Robolectric creates it),
 * the launcher activity from MAIN/LAUNCHER, and the app's own services, created when the app binds
 * or starts them. The start (StartApp) and the tests go through it.
 */
object Host {
    private var process: Application? = null
    val app: Application get() = RuntimeEnvironment.getApplication().also { if (it !== process) { process = it; newProcess() } }

    /** Each test is a new process: the libraries' singletons must not keep an earlier test's Application. */
    private fun newProcess() {
        clear(AndroidViewModelFactory::class.java, "_instance")
        // WorkManager keeps its instance twice (initialize sets both); either would hand back the earlier test's.
        WorkManagerImpl.setDelegate(null)
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        // The device's key store, which Robolectric lacks; a new process starts with no keys.
        java.security.Security.removeProvider(AndroidKeyStore.name)
        java.security.Security.addProvider(AndroidKeyStore)
        AndroidKeyStore.byAlias.clear()
        // The app's own: the session manager and the screen monitor keep the first context they are given.
        clear(SessionManager::class.java, "instance")
        clear(ScreenStateMonitor::class.java, "instance")
        // Android names the app's default process after its package; Robolectric leaves the name unset, so
        // WorkManager takes this process for a secondary one and its in-process scheduler runs nothing.
        process!!.applicationInfo.processName = process!!.packageName
        // The PIN screen keeps the settings access and the prompt time it last gave.
        EnterPinActivity.lastAllowedAt.set(0)
        EnterPinActivity.lastPromptedAt.set(0)
        // The count of active screens, and the setup service's check loop, which outlives its test.
        ActivityStateReceiver.activeCount = 0
        EnsureSetupService.instance.getAndSet(null)?.ioScope?.cancel()
        // A VPN that the earlier test's app left running (that loop restarts it) ends with that app.
        VPNService.getInstance()?.apply { stopVpn(); onDestroy() }
    }

    private fun clear(owner: Class<*>, field: String) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /**
     * The stand-in for the vendor's API server (stubs/standin/ApiServer.kt), started on a loopback
     * port when the host is first used; the app's server setting (ServerConfig) points at it.
     */
    val server: ApiServer = ApiServer.start().also {
        System.setProperty(ServerConfig.SETTING, it.baseUrl)
        // The file host: nudity detection's model is downloaded from the server's /files/.
        System.setProperty(ModelConfig.SETTING, it.baseUrl + "/files/ml-models/1.tflite")
        // DNS: the server answers DoH; the resolvers are looked for on this machine.
        System.setProperty(VendorConstants.DOH_SETTING, it.baseUrl + "/dns-query")
        System.setProperty(VendorConstants.RESOLVER_SETTING, "127.0.0.1")
        // bindService creates the app's own service and hands the app its onBind binder, as Android does.
        System.setProperty("robolectric.bindRealServices", "true")
    }

    /** The tun the app established last (ShadowVpnBuilder). */
    var tun: ShadowVpnBuilder.Tun? = null
    // Services belong to their application: each test's new Application gets its own.
    private val createdByApp = java.util.WeakHashMap<Application, HashMap<String, Service>>()
    private val created: HashMap<String, Service> get() = createdByApp.getOrPut(app) { HashMap() }

    /** Starts the launcher activity and returns it once the main looper and started services are idle. */
    fun start(): ActivityController<Activity> = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the activity named by an explicit intent, as the host does. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): ActivityController<Activity> {
        app
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        idle()
        return controller
    }

    @Suppress("UNCHECKED_CAST")
    private fun create(name: String, intent: Intent): Service =
        created.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get() }

    /**
     * Runs the main looper, then every service the app started, until nothing is left to do. A
     * started service that stopped itself or was stopped is destroyed.
     */
    fun idle() {
        while (true) {
            ShadowLooper.idleMainLooper()
            val stopped = shadowOf(app).nextStoppedService?.component?.className
            if (stopped != null) {
                destroy(stopped)
                continue
            }
            val self = created.entries.firstOrNull { shadowOf(it.value).isStoppedBySelf }
            if (self != null) {
                destroy(self.key)
                continue
            }
            if (download()) continue
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            create(name, intent).onStartCommand(intent, 0, 1)
        }
    }

    /**
     * The system's download manager: fetches the next queued download into its destination, marks it
     * done (or failed) and announces it, as DownloadManager does. False when none is queued.
     */
    private fun download(): Boolean {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        for (id in 0L until manager.requestCount) {
            val request = shadowOf(manager.getRequest(id) ?: continue)
            if (request.status == DownloadManager.STATUS_SUCCESSFUL || request.status == DownloadManager.STATUS_FAILED) continue
            request.status = try {
                val bytes = java.net.URL(request.uri.toString()).readBytes()
                java.io.File(request.destination.path!!).writeBytes(bytes)
                request.totalSize = bytes.size.toLong()
                request.bytesSoFar = bytes.size.toLong()
                DownloadManager.STATUS_SUCCESSFUL
            } catch (e: java.io.IOException) {
                DownloadManager.STATUS_FAILED
            }
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            return true
        }
        return false
    }

    private fun destroy(name: String) {
        created.remove(name)?.onDestroy()
    }

    /**
     * Pairs this device as a new user does: Sign in on the dashboard, and the pairing code made in the
     * account (its token given, or a new account's) entered on the registration page. Answers what the
     * page handed the app (deviceID, authToken, email), once the registration has stored it.
     */
    fun pair(accountToken: String = server.createAccount("parent@example.org")): JsonObject {
        val code = server.createQrCode(accountToken)
        val dashboard = start().get().window.decorView
        val signIn = app.getString(R.string.sign_in_button)
        until { find(dashboard, signIn) != null }
        click(dashboard, signIn)
        var intent: Intent? = null
        until { intent = shadowOf(app).nextStartedActivity; intent != null }
        val register = launch(intent!!).get()
        val webview = register.findViewById<WebView>(R.id.reg_webview)
        // The page's form, as the browser posts it.
        val post = java.net.URL(server.baseUrl + "/device-registration/pair").openConnection() as java.net.HttpURLConnection
        post.doOutput = true
        post.outputStream.use { it.write("code=$code&name=Phone".toByteArray()) }
        val answer = post.inputStream.reader().readText()
        (shadowOf(webview).getJavascriptInterface("SSApp") as RegisterActivity.WebAppInterface).result(answer)
        val finish = launch(shadowOf(app).nextStartedActivity).get()
        until { finish.isFinishing }
        return JsonParser.parseString(answer).asJsonObject
    }

    /** Sets the PIN as the user does at onboarding's PIN step: typed twice, then OK; PIN protection is then on. */
    fun setPin(pin: String) {
        val setup = launch(Intent(app, RegistrationSetupPIN::class.java)).get()
        setup.findViewById<EditText>(R.id.setup_pin).setText(pin)
        setup.findViewById<EditText>(R.id.setup_pin_confirm).setText(pin)
        setup.findViewById<View>(R.id.setup_pin_ok).performClick()
        until { setup.isFinishing }
    }

    /** Turns uninstall prevention on as the user does: Enable on the dashboard's card. */
    fun enableUninstallPrevention() {
        val cards = start().get().findViewById<ViewGroup>(R.id.service_status_install_protection)
        until { cards.childCount > 1 && find(cards.getChildAt(1), "Enable") != null }
        click(cards.getChildAt(1), "Enable")
        until { find(cards.getChildAt(1), "Enable") == null }
    }

    /** The screentime screen as a user opens it: the dashboard's account card, then its menu's screentime entry. */
    fun openScreentime(): Activity {
        val activity = start().get()
        val card = activity.findViewById<View>(R.id.account_card)
        // The menu's screentime entry shows once the dashboard has the user's info.
        until {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.screentime)?.isShown == true ||
                card.performClick() && false
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.screentime).performClick()
        return activity
    }

    /**
     * Runs the app until the condition holds (the controller answers on its own thread); fails after about 10 s,
     * with the message given.
     */
    fun until(message: () -> String = { "" }, condition: () -> Boolean) {
        repeat(1000) { idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("timed out " + message())
    }

    /** Runs the app until the activity shows the text; fails after about 10 s with what it shows. */
    fun waitForText(activity: Activity, text: String) =
        until({ "for \"$text\": ${visibleTexts(activity.window.decorView)}" }) { visibleTexts(activity.window.decorView).contains(text) }

    /** The first visible text view under a view that shows this text, or null. */
    fun find(root: View, text: String): View? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text as a user does: its view, or the nearest parent that takes the click. */
    fun click(root: View, text: String) {
        var view = find(root, text) ?: throw AssertionError("no \"$text\" in ${visibleTexts(root)}")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    /** The texts of the visible text views under a view, in layout order. */
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
