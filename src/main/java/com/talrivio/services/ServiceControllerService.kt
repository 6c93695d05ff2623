package com.talrivio.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.talrivio.util.ServiceController

/**
 * The bound service, in the com.talrivio process, that hands the controller to the UI.
 */
class ServiceControllerService : Service() {
    private val controller by lazy { ServiceController(applicationContext) }

    override fun onBind(intent: Intent?): IBinder = controller
}
