/*
 * Runs device registration as a screen that shows one of four layouts (intro, failure, loading or
 * an embedded registration page), chosen from the RegisterState that RegisterViewModel publishes.
 * On resume it either starts registration or asks for license activation; that outcome comes back
 * through RegistrationKnoxLicenseReceiver.licenseResult and either restarts registration or
 * records an error. When a render leaves the validated state, the page is loaded with device
 * metadata, and it reports back through a JavaScript bridge. A QR path scans a code, redeems it
 * with the server on RxJava io threads and updates the session, finishing the activity on the UI
 * thread when it fails.
 */
package com.talrivio.screens.registration.registration

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import api.ApiClient
import base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.talrivio.R
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.userv2.QrSigninTokenRedemption
import com.talrivio.receivers.RegistrationKnoxLicenseReceiver
import com.talrivio.util.ContextTools
import app.guard.GsonFactory
import app.guard.ServerConfig
import app.guard.ServiceControllerViewModel
import databinding.ActivityRegisterBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import userapi.UserApiClient
import java.util.HashMap

class RegisterActivity : BaseActivity() {

    lateinit var contextTools: ContextTools
    lateinit var binding: ActivityRegisterBinding
    val registerViewModel: RegisterViewModel by viewModels()
    val accountViewModel: ServiceControllerViewModel by viewModels()

    /**
     * Previous state, kept so render can tell when knoxLicenseValidated has just dropped from true
     * (or from no state at all) to false.
     */
    private var lastRenderedState: RegisterState? = null

    /**
     * Read from intent extra "1" in onCreate and passed to StartRegistrationLambda on every
     * dispatch.
     */
    var isQrSignin = false

    @Keep
    inner class WebAppInterface {
        /**
         * Always reports no camera to the page.
         */
        @JavascriptInterface
        fun checkCamera(): Boolean = false

        /**
         * JavascriptInterface methods are called on a WebView background thread, not the UI
         * thread, so this hands off to handleWebviewResult without touching views.
         */
        @JavascriptInterface
        fun result(resultJson: String?) {
            // A null payload from the page is dropped silently.
            if (resultJson == null) return
            val result = GsonFactory.instance.fromJson(resultJson, WebviewResult::class.java)
            handleWebviewResult(result, this@RegisterActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before anything else because the theme choice just below reads its night-mode
        // setting.
        contextTools = ContextTools(this)

        if (contextTools.useNightMode()) {
            setTheme(R.style.AppThemeDark)
        } else {
            setTheme(R.style.AppThemeLight)
        }

        // On API 35 and up the window is drawn edge to edge, so status bar icon colour is set by
        // hand: an explicit app night mode wins, otherwise the system uiMode night bit decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val isDark = when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_YES -> true
                AppCompatDelegate.MODE_NIGHT_NO -> false
                else -> {
                    (resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                }
            }
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val window = window
            val decorView: View = window.decorView
            val windowInsetsControllerCompat = WindowInsetsControllerCompat(window, decorView)
            // Light theme gets dark status bar icons so they stay visible.
            if (!isDark) {
                windowInsetsControllerCompat.isAppearanceLightStatusBars = true
            } else {
                windowInsetsControllerCompat.isAppearanceLightStatusBars = false
            }
        }

        // Clears the WebView cache and all web storage so the registration page starts with no
        // data from an earlier session.
        WebView(this).clearCache(true)
        WebStorage.getInstance().deleteAllData()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        super.onCreate(savedInstanceState)

        isQrSignin = intent.getBooleanExtra("1", false)

        binding.introDone.setOnClickListener {
            launchQrScanner()
        }

        binding.retry.setOnClickListener {
            dispatchStartRegistration()
        }

        // Intent extra "2" decides whether the intro layout may be shown.
        registerViewModel.update(SetShouldShowIntroLambda(intent.getBooleanExtra("2", false)))

        registerViewModel.state.observe(this, ::render)
        // A valid license marks the state validated and starts registration; an invalid one stores
        // the KNOX error, which render then shows on the failure layout.
        RegistrationKnoxLicenseReceiver.licenseResult.observe(this) { valid ->
            if (valid) {
                registerViewModel.update(SetKnoxLicenseValidatedLambda(true))
                dispatchStartRegistration()
            } else {
                registerViewModel.update(SetKnoxLicenseValidatedLambda(false))
                registerViewModel.update(RegisterStateUpdateLambda(0, RegistrationError.KNOX))
            }
        }
    }

    private fun render(state: RegisterState) {
        val error = state.failureReason
        val knoxLicenseValidated = state.knoxLicenseValidated
        val isReauth = state.isReauth
        val knoxServiceId = state.knoxServiceId

        // Branch order sets priority: a failureReason beats everything. For example, error NETWORK
        // together with knoxLicenseValidated true still shows the failure layout, and the intro
        // appears only when there is no error, validation is not set and knoxServiceId is
        // non-empty.
        when {
            error != null -> {
                binding.introduction.isVisible = false
                binding.failedLayout.isVisible = true
                binding.loadingLayout.isVisible = false
                binding.registration.isVisible = false

                val message = when (error) {
                    RegistrationError.KNOX -> R.string.register_failed_knox
                    RegistrationError.NETWORK -> R.string.register_failed_network
                    RegistrationError.RESELLER_CONFIG -> R.string.register_failed_reseller_config
                    else -> R.string.empty
                }
                binding.failureText.setText(message)
            }
            knoxLicenseValidated -> {
                binding.introduction.isVisible = false
                binding.failedLayout.isVisible = false
                binding.loadingLayout.isVisible = true
                binding.registration.isVisible = false
            }
            state.shouldShowIntro && !knoxServiceId.isNullOrEmpty() -> {
                binding.introduction.isVisible = true
                binding.failedLayout.isVisible = false
                binding.loadingLayout.isVisible = false
                binding.registration.isVisible = false
            }
            state.regWebviewLoaded -> {
                binding.introduction.isVisible = false
                binding.failedLayout.isVisible = false
                binding.loadingLayout.isVisible = false
                binding.registration.isVisible = true
            }
            else -> {
                binding.introduction.isVisible = false
                binding.failedLayout.isVisible = false
                binding.loadingLayout.isVisible = true
                binding.registration.isVisible = false
            }
        }

        // Registration only starts once, when the loading state has just been left
        val lastState = lastRenderedState
        // Fires for the first render or after a render that had validation set. Setting validation
        // again right away makes the next render show loading and keeps this block from running
        // twice in a row.
        if ((lastState == null || lastState.knoxLicenseValidated) && !knoxLicenseValidated) {
            // Loading the page needs either a knoxServiceId or a reauth intent. With neither, the
            // else branch below runs instead.
            if (!knoxServiceId.isNullOrEmpty() || isReauth) {
                registerViewModel.update(SetKnoxLicenseValidatedLambda(true))

                binding.regWebview.settings.javaScriptEnabled = true
                binding.regWebview.settings.domStorageEnabled = true
                binding.regWebview.settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                binding.regWebview.settings.databaseEnabled = true
                if (contextTools.useNightMode()) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.regWebview.settings, true)
                    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(
                            binding.regWebview.settings,
                            WebSettingsCompat.FORCE_DARK_ON
                        )
                    }
                }

                binding.regWebview.webViewClient = WebClient(this)
                binding.regWebview.webChromeClient = ChromeClient()

                // The page reaches WebAppInterface under the JavaScript name SSApp, so that name
                // must match what the page calls.
                binding.regWebview.addJavascriptInterface(WebAppInterface(), "SSApp")

                val deviceMetadata = HashMap<String, String>()
                if (isReauth) {
                    // Reauth requires extras "8" and "9"; if either is missing, the !! throws
                    // NullPointerException.
                    val imei = intent.getStringExtra("8")!!
                    val serial = intent.getStringExtra("9")!!
                    deviceMetadata["knox-imei"] = imei
                    deviceMetadata["knox-serial"] = serial
                } else {
                    // Not null here, since outside reauth the branch condition already required a
                    // non-empty knoxServiceId.
                    deviceMetadata["knox-custom-id"] = knoxServiceId!!
                }
                deviceMetadata["form-factor"] = if (contextTools.isTablet()) "tablet" else "phone"
                // The map is turned into JSON and percent-encoded so braces and quotes survive as
                // one query value, e.g. a custom id of abc with form-factor phone becomes an
                // encoded object holding those two pairs.
                val metadataArg = "&device-metadata=" + Uri.encode(
                    GsonFactory.instance.toJson(deviceMetadata))

                if (isReauth) {
                    val deviceId = intent.getStringExtra("3")
                    val dnsToken = intent.getStringExtra("4")
                    // The token holder starts as an empty string and goes to
                    // StoreRegistrationSession along with extras "3" and "4" and the same metadata
                    // query.
                    val token = Ref.ObjectRef<String>()
                    token.element = ""
                    accountViewModel.requests.enqueue(
                        StoreRegistrationSession(this, token, deviceId, dnsToken, metadataArg))
                }

                // The model name is encoded because it can contain spaces and other characters not
                // allowed in a URL.
                binding.regWebview.loadUrl("https://" + ServerConfig.getOrigin() +
                        "/device-registration?titlebar=0&os=android&type=mobile&name=" +
                        Uri.encode(Build.MODEL) + metadataArg)
            } else {
                if ("3.8.13-reseller".contains("reseller")) {
                    registerViewModel.update(RegisterStateUpdateLambda(0, RegistrationError.RESELLER_CONFIG))
                } else {
                    launchQrScanner()
                }
            }
        }
        lastRenderedState = state
    }

    fun dispatchStartRegistration() {
        // Called from the retry button, the license observer and onResume, so it may run several
        // times.
        registerViewModel.update(StartRegistrationLambda(registerViewModel, isQrSignin))
    }

    @SuppressLint("CheckResult")
    fun launchQrScanner() {
        // Without camera permission the scanner is not opened. Instead a request with code 100
        // goes out, and onRequestPermissionsResult calls this again once it is granted.
        if (checkSelfPermission(Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.CAMERA), 100)
        } else {
            val integrator = IntentIntegrator(this)

            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            integrator.setOrientationLocked(false)
            integrator.setBeepEnabled(false)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            integrator.setPrompt("Scan the QR code to pair your Brightway account")
            integrator.initiateScan()
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null for results that did not come from the scanner, and those go to the else
        // branch.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            val onFinish = MainThreadRunner(this)
            val onSettings = SettingsOpener(this)
            val contents = scanResult.contents
            // An empty or cancelled scan ends the activity.
            if (contents.isNullOrEmpty()) {
                onFinish.run()
                return
            }
            try {
                // See if the scanned data is JSON, which indicates it's a Knox QR token
                GsonFactory.instance.fromJson(contents, Map::class.java)
                val dialog = MaterialAlertDialogBuilder(this)
                dialog.setMessage(R.string.knox_qr_error)
                    .setPositiveButton(R.string.try_again) { _, _ -> launchQrScanner() }
                // Dismissing the dialog also reopens the scanner, so the user stays in the scan
                // loop until a non-JSON code is read.
                dialog.setOnCancelListener { launchQrScanner() }
                dialog.show()
            } catch (e: JsonSyntaxException) {
                // It isn't JSON. Present it to the server to see what it makes of it
                ApiClient.getInstance()
                    .service
                    .redeemQrSignin(contents,
                        "mobile".toRequestBody("text/plain".toMediaType()),
                        "android".toRequestBody("text/plain".toMediaType()),
                        Build.MODEL.toString().toRequestBody("text/plain".toMediaType()),
                        "android".toRequestBody("text/plain".toMediaType()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ response ->
                        val body = response.body()
                        // Only a 201 with a body counts as redeemed; any other code, and any
                        // transport error, finishes the activity.
                        if (response.code() == 201 && body != null) {
                            val gson = GsonFactory.instance
                            val resp =
                                gson.fromJson<MetaResp<QrSigninTokenRedemption>>(
                                    body.string(),
                                    object : TypeToken<MetaResp<QrSigninTokenRedemption>>() {}.type)
                            // The redeemed token gets a Bearer prefix and is used both for
                            // updateSession and for RedeemQrTokenLambda.
                            val token = "Bearer ${resp.spec.authToken}"

                            UserApiClient.getInstance()
                                .service
                                .updateSession(token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(RedeemQrTokenLambda(
                                    this, onFinish, token, onSettings, gson, resp),
                                    RedeemFailureHandler2(onFinish))
                        } else {
                            onFinish.run()
                        }
                    }, {
                        onFinish.run()
                    })
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // Any result with request code 12345 that is not a scan result also ends the activity.
            if (requestCode == 12345) {
                finish()
            }
        }
    }

    /** Finishes the activity on the UI thread. */
    class MainThreadRunner(private val activity: RegisterActivity) : Runnable {
        /**
         * Subscribers run on io threads, so finishing is posted to the UI thread here.
         */
        override fun run() = activity.runOnUiThread { activity.finish() }
    }

    /** Opens the system settings, through the controller, which lets the user in without the PIN. */
    class SettingsOpener(private val activity: RegisterActivity) : Runnable {
        override fun run() {
            val intent = Intent(Settings.ACTION_SETTINGS)
            // The request is queued only if some activity can handle ACTION_SETTINGS.
            if (intent.resolveActivity(activity.packageManager) != null) {
                try {
                    activity.accountViewModel.requests.enqueue(OpenSettingsRequest(activity, intent))
                } catch (e: Exception) {
                    // Failing to open the settings screen is ignored
                }
            }
        }
    }

    /**
     * Result posted by the registration page through [WebAppInterface.result].
     */
    @Keep
    class WebviewResult {
        /**
         * Fields the page leaves out of its JSON keep these defaults, so the strings and map are
         * never null after parsing.
         */
        var skipped = false

        var registered = false

        var deviceID: String = ""

        var dnsToken: String = ""

        var authToken: String = ""

        var email: String = ""

        var metadata: Map<String, String> = HashMap<String, String>()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            100 -> {
                // A denied or cancelled request (empty grantResults) leaves the scanner closed.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchQrScanner()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // If the license is not yet active, activation is requested and registration starts later
        // from the licenseResult observer.
        if (contextTools.isLicenseActivated()) {
            dispatchStartRegistration()
        } else {
            contextTools.activateLicense()
        }
    }

    override fun onStop() {
        super.onStop()
        // The controller view model is unbound on every stop.
        accountViewModel.unbind()
    }

    companion object {
        const val NO_FLAGS = 0

        fun handleWebviewResult(result: WebviewResult, activity: RegisterActivity) {
            // A token whose claims contain at least one role is handed to the controller as
            // WebviewResultHandler. If the claims can't be parsed or the roles are null or empty,
            // the token is first exchanged through getAuthToken, and the result is delivered on
            // the main thread.
            val claims = activity.contextTools.parseJwt(result.authToken)
            if (claims != null) {
                val roles = claims.roles
                if (roles != null && roles.isNotEmpty()) {
                    activity.accountViewModel.requests.enqueue(WebviewResultHandler(result, activity))
                    return
                }
            }
            ApiClient.getInstance()
                .service
                .getAuthToken(ApiClient.bearer(result.authToken), "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AuthTokenResponseHandler(result, activity),
                    AuthTokenErrorHandler(activity))
        }
    }
}
