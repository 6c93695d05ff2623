package com.talrivio.screens

import android.os.Bundle
import base.BaseActivity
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
}
