package com.talrivio.screens.enter_pin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import base.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivio.R
import com.talrivio.fragments.enter_pin.EnterPinFragment
import com.talrivio.screens.MainActivity
import com.talrivio.util.ContextTools
import servicecontrol.ServiceController
import app.guard.ServiceControllerViewModel
import app.screentime.ui.DeadlineEntryCallback
import h.h_2
import h.i_2
import h.a0_2
import h.x_2
import i1.t_2
import i1.v_2
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import l1.a_2
import l1.b_2
import l1.e_2
import l1.f_2
import p0.a1_2
import p0.d1_2
import p0.e0_2
import core.MainThread

class EnterPinActivity : BaseActivity() {

    private lateinit var tools: ContextTools

    private val viewModel: ServiceControllerViewModel by viewModels()

    private var navController: t_2? = null

    private var screentimeShown = true

    var animationPending = true
    var pendingDialog: DeadlineEntryCallback? = null

    /**
     * setTheme runs before super.onCreate and setContentView so that inflated views pick up the
     * dark or light theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Get context
        tools = ContextTools(this)

        // Set the correct theme
        if (tools.isDarkMode())
            setTheme(R.style.AppThemeDark)
        else
            setTheme(R.style.AppThemeLight)

        // Show the app in full screen
        val apiLevel = Build.VERSION.SDK_INT
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(1)
        x().n(1)
        super.onCreate(savedInstanceState)

        // Show the app

        setContentView(R.layout.activity_pin)

        if (apiLevel >= 35) {
            // Match the status bar icons to the current night mode
            val nightMode = h_2.b
            // nightMode 1 forces light and 2 forces dark. Any other value follows the
            // configuration's uiMode bits, which are dark only when they equal 32.
            val darkMode = !(nightMode == 1 || nightMode != 2 && (resources.configuration.uiMode and 0x30) != 32)
            a1_2.a(window, false)
            val currentWindow = window
            val decorViewHelper = e0_2(window.decorView)
            val insetsController = d1_2.a_2(currentWindow.insetsController, decorViewHelper)
            insetsController.c = currentWindow
            val controllerWindow = insetsController.c
            val windowInsetsController = insetsController.a
            // Both the decor view visibility flag and the insets controller appearance are
            // updated. The flag only changes when a window is attached to the controller.
            if (!darkMode) {
                if (controllerWindow != null) {
                    val decorView = controllerWindow.decorView
                    decorView.systemUiVisibility = decorView.systemUiVisibility or 0x2000
                }
                windowInsetsController.setSystemBarsAppearance(8, 8)
            } else {
                if (controllerWindow != null) {
                    val decorView = controllerWindow.decorView
                    decorView.systemUiVisibility = decorView.systemUiVisibility and 0x2000.inv()
                }
                windowInsetsController.setSystemBarsAppearance(0, 8)
            }
        }

        // Watch service controller
        viewModel.requests.enqueue {requests ->
            if (isInMultiWindowMode || isInPictureInPictureMode)
                // In multi-window or picture-in-picture mode only the counters are reset, and no
                // content is shown.
                requests.resetCounters()
            else if (!requests.isUrlBlocked("SETTING_PIN_ENABLED"))
                // With the PIN setting off, the prompt finishes at once and does not launch
                // MainActivity.
                finishPinCheck(requests, false)
            else {
                // If this pin prompt is for access to settings or to an app, reload the config
                if (intent?.getBooleanExtra("com.talrivio.forSettingsAccess", false) == true)
                    requests.reloadConfig()
                else if (intent?.getStringExtra("com.talrivio.forScreentime") != null)
                    requests.reloadConfig()

                // If we are deciding to give access to an app, stop monitoring
                val noSafeSearchURL = intent.getStringExtra("com.talrivio.forScreentime")
                // A non-null forScreentime extra marks this as a request for app access.
                if (noSafeSearchURL != null)
                    requests.stopMonitoring()

                // Show the app, delayed if appropriate
                MainThread.runOnMain {
                    // Views are only touched inside runOnMain.
                    val activity = this
                    val mainLayout = activity.findViewById<View>(R.id.main_layout)
                    val initImage = activity.findViewById<View>(R.id.init_layout)
                    // The intro logo plays only when currentTime is less than a minute old, has
                    // not played yet in this process, and the prompt is not for settings or app
                    // access.
                    if (System.currentTimeMillis() - requests.currentTime.toLong() < 60000 &&
                        !initAnimationShown &&
                        !activity.intent.getBooleanExtra("com.talrivio.forSettingsAccess", false) &&
                        noSafeSearchURL == null
                    ) {
                        initAnimationShown = true

                        val animation = AnimationUtils.loadAnimation(
                            activity,
                                R.anim.bounce
                            )
                        // Start the animation after a delay
                        activity.animationPending = false
                        initImage.visibility = View.VISIBLE
                        val initImageView = activity.findViewById<ImageView>(R.id.init_img)
                        animation.setAnimationListener(
                            InitAnimationListener(initImage, activity,
                                initImageView
                            ))
                        // The bounce starts one second after the logo becomes visible.
                        initImage.postDelayed({ initImageView.startAnimation(animation) }, 1000)

                        // Safety mechanism for ensuring we don't end up with the logo showing
                        // indefinitely
                        initImage.postDelayed({ activity.recreate() }, 8000)
                    } else {
                        mainLayout.visibility = View.VISIBLE
                        initImage.visibility = View.GONE

                        // Initialize navigation and bottom bar
                        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)

                        // Set bottom navigation colour before it appears
                        val backgroundTypedValue = TypedValue()
                        val context = activity.tools.context
                        val theme = context.theme
                        theme.resolveAttribute(R.attr.backgroundColor, backgroundTypedValue, true)
                        // A non-zero resourceId means the attribute points at a color resource.
                        // Otherwise the color value is stored inline in data.
                        val bottomColorResource = backgroundTypedValue.resourceId
                        bottomNav.setBackgroundColor(
                            if (bottomColorResource != 0)
                                ContextCompat.getColor(context, bottomColorResource)
                            else
                                backgroundTypedValue.data
                        )

                        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar?>(R.id.toolbar)
                        // Installs the toolbar as the action bar. It throws if the current action
                        // bar is the window-decor kind, as the message states. A null toolbar
                        // leaves no action bar.
                        val appCompatDelegate = activity.x() as i_2
                        val activityX = appCompatDelegate.j
                        if (activityX is Activity){
                            appCompatDelegate.G()
                            val actionBar = appCompatDelegate.o
                            if (actionBar is a0_2)
                                throw IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.")
                            appCompatDelegate.p = null
                            actionBar?.i()
                            appCompatDelegate.o = null
                            if (toolbar != null) {
                                val toolbarActionBar = x_2(toolbar, activityX.title, appCompatDelegate.m)
                                appCompatDelegate.o = toolbarActionBar
                                appCompatDelegate.m.b = toolbarActionBar.c
                                toolbar.setBackInvokedCallbackEnabled(true)
                            } else
                                appCompatDelegate.m.b = null
                            appCompatDelegate.h()
                        }

                        val navHostFragment = activity.v().B(R.id.nav_host_fragment) as NavHostFragment?
                        if (navHostFragment != null){
                            // Fails fast when the host fragment has no controller yet.
                            val navController = navHostFragment.X ?: error("NavController is not available before onCreate()")

                            activity.navController = navController

                            bottomNav.setOnItemSelectedListener(e_2(navController))
                            navController.b(f_2(WeakReference(bottomNav), navController))

                            val topLevelDestinations = HashSet<Int>()
                            // enter_pin_fragment and screentime_fragment are passed as the
                            // top-level destinations.
                            topLevelDestinations.addAll(setOf(R.id.enter_pin_fragment, R.id.screentime_fragment))
                            val appBarConfiguration = b_2(topLevelDestinations) { false }
                            navController.b(a_2(activity, appBarConfiguration))

                            // Navigate to screentime
                            if (noSafeSearchURL != null) {
                                // Set the noSafeSearchURL and whether we are currently waiting for approval
                                val bundle = Bundle()
                                bundle.putString("com.talrivio.forScreentime", noSafeSearchURL)
                                bundle.putBoolean(
                                    "com.talrivio.isWaitingForApproval",
                                    activity.intent.getBooleanExtra("com.talrivio.isWaitingForApproval", false)
                                )

                                // Navigate to screentime fragment
                                navController.l(R.id.screentime_fragment, bundle, v_2(false, false, R.id.enter_pin_fragment, true, false, -1, -1, -1, -1))
                                // Marks that screentime was opened from this intent. onPause uses
                                // this to relaunch the prompt.
                                activity.screentimeShown = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * launchMainActivity opens MainActivity with the PIN skipped. Otherwise a pending dialog is
     * shown, or the requested access is granted and the activity finishes with RESULT_OK.
     */
    fun finishPinCheck(serviceController: ServiceController, launchMainActivity: Boolean) {
        if (launchMainActivity) {
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so back cannot return to
            // this prompt.
            startActivity(Intent(this@EnterPinActivity, MainActivity::class.java).putExtra("com.talrivio.skip_pin", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        } else {
            // The dialog is cleared right after show() returns, not after the user acts, so a
            // later call takes the finishing branch.
            if (pendingDialog != null)
            // Avoid finishing until the user takes action
                pendingDialog?.show(this) {
                    MainThread.runOnMain {
                        val fragAsPin =
                            v().B(R.id.enter_pin_fragment) as EnterPinFragment?
                        fragAsPin?.skipPrompt = true
                        fragAsPin?.updatePinPrompt()
                        val noSafeSearchURL =
                            intent.getStringExtra("com.talrivio.forScreentime")
                        // Navigate to screentime fragment
                        val bundle = Bundle()
                        bundle.putString("com.talrivio.forScreentime", noSafeSearchURL)
                        navController?.l(
                            R.id.screentime_fragment,
                            bundle,
                            v_2(false, false, R.id.enter_pin_fragment, true, false, -1, -1, -1, -1)
                        )
                    }
                }.also { this.pendingDialog = null }
            else {
                if (intent.getBooleanExtra("com.talrivio.forSettingsAccess", false))
                    grantSettingsAccess(this, serviceController, showToast = true)

                // If the user is granting access to an app, allow it for one minute
                if (intent.getStringExtra("com.talrivio.forScreentime") != null) {
                    // App access lasts one minute from now. For example, now = 1,000,000 gives a
                    // timeout of 1,060,000.
                    serviceController.setTimeout(System.currentTimeMillis() + 60000)
                    MainThread.runOnMain {
                        Toast.makeText(this@EnterPinActivity, R.string.app_access_allowed, Toast.LENGTH_SHORT).show()
                    }
                }
                // Finish the activity
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onPause() {
        // Clear history here
        viewModel.requests.enqueue {
            // History is cleared every time the activity pauses, whatever the result.
            it.clearHistory()
        }
        // If the current fragment is the screentime fragment and it was opened from this
        // activity's intent, restart EnterPinActivity
        if (navController?.g()?.h == R.id.screentime_fragment && !screentimeShown) {
            // Relaunches with the same intent and extras, so leaving the screentime screen brings
            // the prompt back.
            startActivity(intent)
        }

        super.onPause()
    }

    override fun onStop() {
        super.onStop()

        // The view model is unbound after super.onStop on every stop.
        viewModel.unbind()
    }
    companion object {
        /**
         * Held in the companion object, so it lives for the whole process. This keeps the intro to
         * once per process and lets it survive recreate().
         */
        var initAnimationShown = false

        /**
         * Does nothing when the PIN setting is off. Offline time runs offsetMs past now, 60
         * seconds by default. The toast needs both showToast and shouldShowAccessToast.
         */
        fun grantSettingsAccess(context: Context, serviceController: ServiceController, offsetMs: Long = 60_000L, showToast: Boolean = true){
            // Only when the PIN is enabled
            if (serviceController.isUrlBlocked("SETTING_PIN_ENABLED")){
                serviceController.setOfflineTime(System.currentTimeMillis() + offsetMs)
                if (showToast && ContextTools(context).shouldShowAccessToast(serviceController))
                    MainThread.runOnMain {
                        Toast.makeText(context, R.string.settings_access_allowed, Toast.LENGTH_SHORT).show()
                    }
            }
        }

        val lastAllowedAt: AtomicLong = AtomicLong(0)
        val lastPromptedAt: AtomicLong = AtomicLong(0)
    }
}
