package com.talrivio.screens

import android.os.Bundle
import base.BaseActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.talrivio.R

/**
 * The launcher: an action bar over a NavHostFragment whose graph starts at the dashboard and holds
 * settings_fragment and screentime_fragment.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    // Back to the dashboard, which reads enable_super_safe_mode from its arguments.
    fun enableSuperSafeMode() {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.navigate(R.id.main_fragment, bundleOf("enable_super_safe_mode" to true),
            NavOptions.Builder().setPopUpTo(R.id.main_fragment, true).build())
    }
}
