package com.talrivio.screens

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.talrivio.R
import com.talrivio.util.ContextTools

/**
 * The launcher: an action bar over a NavHostFragment whose graph starts at the dashboard and holds
 * settings_fragment and screentime_fragment.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    // What the dashboard's steps start from this activity comes back here: once the overlay
    // permission is granted the screencast goes on (ContextTools.startScreencast), and the
    // location-settings resolution (ResolveLocationSettingsHandler, 5555) goes to the dashboard.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val tools = ContextTools(this)
        if (requestCode == ContextTools.REQUEST_OVERLAY_PERMISSION && !tools.needScreencastPermission()) tools.startScreencast(this)
        if (requestCode == 5555) (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment?.onActivityResult(requestCode, resultCode, data)
    }

    // Back to the dashboard, which reads enable_super_safe_mode from its arguments.
    fun enableSuperSafeMode() {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.navigate(R.id.main_fragment, bundleOf("enable_super_safe_mode" to true),
            NavOptions.Builder().setPopUpTo(R.id.main_fragment, true).build())
    }
}
