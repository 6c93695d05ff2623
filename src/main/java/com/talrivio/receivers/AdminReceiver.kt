package com.talrivio.receivers

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData

/**
 * The app's device admin (res/xml/device_admin.xml): while it is active the app cannot be
 * uninstalled. Its state goes out through stateLiveData, true once enabled and false once disabled.
 */
class AdminReceiver: DeviceAdminReceiver() {
    override fun onEnabled(context: Context, intent: Intent) {
        stateLiveData.postValue(true)
    }

    override fun onDisabled(context: Context, intent: Intent) {
        stateLiveData.postValue(false)
    }

    companion object {
        val stateLiveData = MutableLiveData<Boolean>()
    }
}
