package com.talrivio.screens.enter_pin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import base.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivio.R
import com.talrivio.fragments.enter_pin.EnterPinFragment
import com.talrivio.screens.MainActivity
import com.talrivio.util.ContextTools
import servicecontrol.ServiceController
import app.guard.ServiceControllerViewModel
import app.screentime.ui.DeadlineEntryCallback
import java.util.concurrent.atomic.AtomicLong
import core.MainThread

class EnterPinActivity : BaseActivity() {

    private lateinit var tools: ContextTools

    private val viewModel: ServiceControllerViewModel by viewModels()

    private var navController: NavController? = null

    var screentimeShown = true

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
        if (tools.useNightMode())
            setTheme(R.style.AppThemeDark)
        else
            setTheme(R.style.AppThemeLight)

        // Show the app in full screen
        val apiLevel = Build.VERSION.SDK_INT
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        delegate.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Show the app

        setContentView(R.layout.activity_pin)

        if (apiLevel >= 35) {
            // Match the status bar icons to the current night mode
            val nightMode = AppCompatDelegate.getDefaultNightMode()
            // nightMode 1 forces light and 2 forces dark. Any other value follows the
            // configuration's uiMode bits, which are dark only when they equal 32.
            val darkMode = !(nightMode == 1 || nightMode != 2 && (resources.configuration.uiMode and 0x30) != 32)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // Light status bar icons are switched on both the decor view flag and the insets
            // controller appearance.
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !darkMode
        }

        // Watch service controller
        viewModel.requests.enqueue {controller ->
            if (isInMultiWindowMode || isInPictureInPictureMode)
                // In multi-window or picture-in-picture mode split screen is only toggled and the PIN
                // screen launched, and no content is shown.
                controller.toggleSplitScreenAndLaunchPin()
            else if (!controller.getFlag("SETTING_PIN_ENABLED"))
                // With the PIN setting off, the prompt finishes at once and does not launch
                // MainActivity.
                finishPinCheck(controller, false)
            else {
                // If this pin prompt is for access to settings or to an app, reload the config
                if (intent?.getBooleanExtra("com.talrivio.forSettingsAccess", false) == true)
                    controller.reloadConfig()
                else if (intent?.getStringExtra("com.talrivio.forScreentime") != null)
                    controller.reloadConfig()

                // If we are deciding to give access to an app, mark app access granted
                val noSafeSearchURL = intent.getStringExtra("com.talrivio.forScreentime")
                // A non-null forScreentime extra marks this as a request for app access.
                if (noSafeSearchURL != null)
                    controller.markAppAccessGranted()

                // Show the app, delayed if appropriate
                MainThread.runOnMain {
                    // Views are only touched inside runOnMain.
                    val activity = this
                    val mainLayout = activity.findViewById<View>(R.id.main_layout)
                    val initImage = activity.findViewById<View>(R.id.init_layout)
                    // The intro logo plays only when lastAllowedAt is less than a minute old, has
                    // not played yet in this process, and the prompt is not for settings or app
                    // access.
                    if (System.currentTimeMillis() - controller.lastAllowedAt.toLong() < 60000 &&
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
                        // Installs the toolbar as the action bar. It throws if the window decor
                        // already supplies one. A null toolbar leaves no action bar.
                        activity.setSupportActionBar(toolbar)

                        val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
                        if (navHostFragment != null){
                            // Fails fast when the host fragment has no controller yet.
                            val navController = navHostFragment.navController

                            activity.navController = navController

                            NavigationUI.setupWithNavController(bottomNav, navController)

                            val topLevelDestinations = HashSet<Int>()
                            // enter_pin_fragment and screentime_fragment are passed as the
                            // top-level destinations.
                            topLevelDestinations.addAll(setOf(R.id.enter_pin_fragment, R.id.screentime_fragment))
                            val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations).build()
                            NavigationUI.setupActionBarWithNavController(activity, navController, appBarConfiguration)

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
                                navController.navigate(R.id.screentime_fragment, bundle, NavOptions.Builder().setPopUpTo(R.id.enter_pin_fragment, true).build())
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
                            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?)
                                ?.childFragmentManager?.primaryNavigationFragment as? EnterPinFragment
                        fragAsPin?.skipPrompt = true
                        fragAsPin?.updatePinPrompt()
                        val noSafeSearchURL =
                            intent.getStringExtra("com.talrivio.forScreentime")
                        // Navigate to screentime fragment
                        val bundle = Bundle()
                        bundle.putString("com.talrivio.forScreentime", noSafeSearchURL)
                        navController?.navigate(
                            R.id.screentime_fragment,
                            bundle,
                            NavOptions.Builder().setPopUpTo(R.id.enter_pin_fragment, true).build()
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
                    serviceController.setLastPromptedAt(System.currentTimeMillis() + 60000)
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
        if (navController?.currentDestination?.id == R.id.screentime_fragment && !screentimeShown) {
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
            if (serviceController.getFlag("SETTING_PIN_ENABLED")){
                serviceController.setLastAllowedAt(System.currentTimeMillis() + offsetMs)
                if (showToast && ContextTools(context).shouldShowAccessToast(serviceController))
                    MainThread.runOnMain {
                        Toast.makeText(context, R.string.settings_access_allowed, Toast.LENGTH_SHORT).show()
                    }
            }
        }

        @JvmField
        val lastAllowedAt: AtomicLong = AtomicLong(0)
        @JvmField
        val lastPromptedAt: AtomicLong = AtomicLong(0)
    }
}
