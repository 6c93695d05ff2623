package com.samsung.android.knox

import android.content.Context

/**
 * STAND-IN for the Samsung Knox SDK's device manager, which is not served. This is no Knox
 * device: its inventory has no Knox service id.
 */
class EnterpriseDeviceManager private constructor() {

    val deviceInventory = DeviceInventory()

    class DeviceInventory {
        val knoxServiceId: String? = null
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): EnterpriseDeviceManager = EnterpriseDeviceManager()
    }
}
