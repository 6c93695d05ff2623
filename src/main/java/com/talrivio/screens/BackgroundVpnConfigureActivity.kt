package com.talrivio.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import com.talrivio.services.VPNService

/**
 * Sets the VPN up again from the background (VPNService.onRevoke): asks for the VPN consent when
 * it is missing, then starts the VPN service. It shows nothing of its own.
 */
class BackgroundVpnConfigureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consent = VpnService.prepare(this)
        if (consent == null) {
            onActivityResult(REQUEST_VPN_CONSENT, RESULT_OK, null)
        } else {
            startActivityForResult(consent, REQUEST_VPN_CONSENT)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VPN_CONSENT && resultCode == RESULT_OK) {
            startForegroundService(Intent(this, VPNService::class.java))
        }
        finish()
    }

    companion object {
        private const val REQUEST_VPN_CONSENT = 1

        /** newTask: started from outside an activity (a service), so in a task of its own. */
        @JvmStatic
        fun startBackgroundConfigure(context: Context, newTask: Boolean) {
            val intent = Intent(context, BackgroundVpnConfigureActivity::class.java)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
