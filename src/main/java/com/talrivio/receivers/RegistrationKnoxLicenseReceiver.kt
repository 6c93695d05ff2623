package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.r_2

class RegistrationKnoxLicenseReceiver: BroadcastReceiver() {

    companion object {
        val resultState = r_2<Boolean>()
        /**
         * Same object as resultState under a second name.
         */
        val observableResultState: r_2<Boolean> = resultState
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // KnoxLicenseReceiver puts the activation result in extra "1". A missing extra reads as
        // false.
        intent?.getBooleanExtra("1", false)?.also {
            resultState.j(it)
        }
    }
}
