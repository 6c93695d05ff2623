/*
 * Runs device registration or reauthentication in a WebView and hands the page's answer to
 * FinishRegisterActivity. onCreate picks the theme and may first show a welcome page, whose Get
 * Started button is enabled only while the agreement box is checked. It then sets up the
 * registration WebView and loads a server URL built from intent extras and the device model. The
 * page calls back through WebAppInterface: checkCamera blocks on permissionLatch until
 * onRequestPermissionsResult stores cameraGranted and counts down, and result starts the finishing
 * activity. When that activity returns with request code 12345, this one finishes.
 */
package com.talrivio.screens.registration

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.guard.ServerConfig
import com.talrivio.R
import com.talrivio.util.ContextTools
import java.util.concurrent.CountDownLatch

/**
 *  An [AppCompatActivity] that loads the device registration or
 *  device reauthentication page in a webview and
 *  handles the user's response.
 */
class RegisterActivity : AppCompatActivity() {

    /**
     * Read from the "1" extra in onCreate; it chooses between the reauth and registration URLs and
     * is forwarded to FinishRegisterActivity.
     */
    private var isReauth = false

    /**
     * Null until checkCamera makes its first request; a new latch is made for each request and
     * released by onRequestPermissionsResult or onDestroy.
     */
    private var permissionLatch: CountDownLatch? = null
    /**
     * Written before the latch is counted down, so checkCamera reads the value for its own request
     * once await returns.
     */
    private var cameraGranted = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {

        val tools = ContextTools(this)

        val dark = tools.useNightMode()

        // The theme is chosen before setContentView and super.onCreate so the inflated layout
        // picks it up.
        if (dark) setTheme(R.style.AppThemeDark)
        else setTheme(R.style.AppThemeLight)

        // Clear cache and old cookies
        val wv = WebView(this)
        // The WebView cache is shared by all of the app's WebViews, so clearing it through a
        // throwaway instance also clears it for the registration WebViews.
        wv.clearCache(true)
        WebStorage.getInstance().deleteAllData()

        // Do not show a title bar

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Window features must be requested before setContentView; both the framework call and the
        // AppCompat call are made.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_register)
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.show()
        supportActionBar!!.setTitle(R.string.registration_title)

        // The cast holds only while ic_launcher resolves to a bitmap drawable.
        val d = resources.getDrawable(R.drawable.ic_launcher)
        val bitmap = (d as BitmapDrawable).bitmap
        // Scale it to 24 dp
        val size = (24 * resources.displayMetrics.density).toInt()
        // The size is in pixels, truncated by toInt; at density 2.625, 24 * 2.625 = 63 px.
        val bitmapdrawable =
            BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, size, size, true))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(bitmapdrawable)


        val agree: View = findViewById(R.id.agree_terms)
        val reg: View = findViewById(R.id.registration)
        val loading: View = findViewById(R.id.loading_layout)
        val regWebviewContainer: View = findViewById(R.id.reg_webview_container)
        val wvReg: WebView = findViewById(R.id.reg_webview)
        val wvWelcome: WebView = findViewById(R.id.webview)


        isReauth = intent.getBooleanExtra("1", false)


        // The "2" extra puts the welcome and terms step first; the registration layout stays
        // hidden until Get Started is tapped.
        if (intent.getBooleanExtra("2", false)) {
            reg.visibility = View.GONE
            agree.visibility = View.VISIBLE

            // Show welcome page
            if (dark) {
                // Algorithmic darkening is preferred, and force dark is used only when the newer
                // feature is missing.
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(wvWelcome.settings, true)
                }
                else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                    WebSettingsCompat.setForceDark(wvWelcome.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }

            wvWelcome.loadUrl("file:///android_asset/welcome_en.html")


            // Allow to continue after user agrees to terms / privacy policy
            findViewById<View>(R.id.button_get_started).setOnClickListener {
                agree.visibility = View.GONE
                reg.visibility = View.VISIBLE
            }


            // Unchecking the box disables the button again, so it can only be pressed while the
            // box is checked.
            findViewById<CheckBox>(R.id.checkbox_i_agree)
                .setOnCheckedChangeListener { _, isChecked ->
                    val btn = findViewById<View>(R.id.button_get_started)
                    btn.isEnabled = isChecked
                }
            // Set after the listeners, so the button starts disabled whatever its layout state.
            findViewById<View>(R.id.button_get_started).isEnabled = false
        }

        // Enable JS
        wvReg.settings.javaScriptEnabled = true
        // For login
        wvReg.settings.domStorageEnabled = true
        wvReg.settings.cacheMode = WebSettings.LOAD_DEFAULT
        wvReg.settings.databaseEnabled = true

        if (dark) {
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(wvReg.settings, true)
            }
            else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(wvReg.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }


        // The loading layout covers the WebView until the first page finishes loading.
        wvReg.webViewClient = PageWebViewClient(regWebviewContainer, loading)
        wvReg.webChromeClient = PermissionWebChromeClient()

        // Page scripts reach the methods annotated with JavascriptInterface through the object
        // named SSApp.
        wvReg.addJavascriptInterface(WebAppInterface(), "SSApp")


        // Load page
        var url: String
        // Email and device id come from the "3" and "4" extras and are encoded so reserved
        // characters cannot split the query.
        if (isReauth) {
            // Reauth with prefilled fields
            val email = intent.getStringExtra("3")
            val deviceId = intent.getStringExtra("4")


            url =
                ServerConfig.baseUrl + "/device-reauth?titlebar=0&type=mobile&os=android" +
                        "&email=" + Uri.encode(email) +
                        "&device-id=" + Uri.encode(deviceId) +
                        "&name=${Uri.encode(Build.MODEL)}"



        } else {
            // Pair with QR or code
            url = ServerConfig.baseUrl + "/device-registration?titlebar=0&os=android&type=mobile&qr=1&name=${Uri.encode(Build.MODEL)}"

        }

        wvReg.loadUrl(url)


    }

    /**
     * JavaScript interface exposed to the registration page.
     */
    @Keep
    inner class WebAppInterface {

        /**
         * Bridge calls run on a WebView background thread rather than the main thread, so the main
         * thread stays free to show the permission dialog while this waits; if the permission is
         * not denied, true is returned without asking.
         */
        @JavascriptInterface
        // Brings up permissions prompt via Android system
        fun checkCamera(): Boolean {

            var granted = true

            if (
                ContextCompat.checkSelfPermission(
                    this@RegisterActivity,
                    Manifest.permission.CAMERA
                )
                == PackageManager.PERMISSION_DENIED
            ) {
                // Request code 100 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(
                    this@RegisterActivity, arrayOf(
                        Manifest.permission.CAMERA
                    ), 100
                )


                // Wait for onRequestPermissionsResult to be called
                permissionLatch = CountDownLatch(1)
                try {
                    // Returns once onRequestPermissionsResult or onDestroy counts down; on
                    // interrupt the stack trace is printed and the current cameraGranted is used.
                    permissionLatch!!.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }


                // When released by onDestroy rather than a result, this is whatever value was
                // stored before, false at first.
                granted = cameraGranted
            }

            return granted
        }

        /**
         * Opens [FinishRegisterActivity] with the result passed by the page.
         *
         * @param result result string passed by the page
         */
        @JavascriptInterface
        fun result(result: String) {

            // Extras "7", "6" and "5" of this activity's intent are passed on as "3", "4" and "5",
            // defaulting to false, true and false; onActivityResult matches request code 12345.
            this@RegisterActivity.startActivityForResult(
                Intent(this@RegisterActivity, FinishRegisterActivity::class.java)
                    .putExtra("1", isReauth)
                    .putExtra("2", result)
                    .putExtra("3", intent.getBooleanExtra("7", false))
                    .putExtra("4", intent.getBooleanExtra("6", true))
                    .putExtra("5", intent.getBooleanExtra("5", false)),
                12345
            )
        }
    }


    /**
     * Any result code with request code 12345, a cancel included, closes this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finish once FinishRegisterActivity returns
        if (requestCode == 12345) {
            finish()
        }
    }

    /**
     * Counting down a latch that is already at zero has no effect, so this is harmless after a
     * normal result.
     */
    override fun onDestroy() {
        // Release a bridge thread still waiting for a permission result
        permissionLatch?.countDown()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as when the request is interrupted, counts as denied.
        if (requestCode == 100) {
            // Camera permission
            cameraGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

            // The latch stays null unless checkCamera has asked at least once.
            if (permissionLatch != null) {
                permissionLatch!!.countDown()
            }
        }
    }


    private class PageWebViewClient(
        private val webViewContainer: View,
        private val loadingLayout: View
    ) : WebViewClient() {
        /**
         * Runs for every finished page; after the first, the views are already in their final
         * state.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            webViewContainer.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
        }

        /**
         * A host matches if it equals ServerConfig.host or ends in a dot plus that host, ignoring
         * case; for host H, "a.H" stays inside while "xH" does not.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Keep pages on the registration host inside the webview
            val host = request.url.host
            if (host != null && (host.equals(ServerConfig.host, ignoreCase = true) ||
                        host.endsWith("." + ServerConfig.host, ignoreCase = true))
            ) {
                return false
            }
            // Any other URL, including one with no host, goes to an external app; if no app
            // handles it, the exception is swallowed and true still cancels the load in the
            // WebView.
            val intent = Intent(Intent.ACTION_VIEW).setData(request.url)
            try {
                view.context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }


            return true
        }
    }

    /**
     * Always grants WebView permission requests.
     */
    private class PermissionWebChromeClient : WebChromeClient() {
        /**
         * Grants exactly the resource list the page asked for.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest) {
            request.grant(request.resources)
        }
    }

    companion object {
        const val NO_CODE_FLAG = 0


    }
}
