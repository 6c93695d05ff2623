package com.samsung.android.knox.license

import android.content.Context
import android.content.Intent

/**
 * STAND-IN for the Samsung Knox SDK's licence manager, which is not served. There is no Knox
 * licence server here, so every activation is refused: the answer is the broadcast the SDK sends
 * (KNOX_LICENSE_STATUS) with error code 201, an invalid licence, delivered to this app.
 */
class KnoxEnterpriseLicenseManager private constructor(private val context: Context) {

    fun activateLicense(licenseKey: String) {
        context.sendBroadcast(
            Intent(ACTION_LICENSE_STATUS)
                .setPackage(context.packageName)
                .putExtra(EXTRA_LICENSE_STATUS, "fail")
                .putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE)
        )
    }

    companion object {
        const val ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS"
        const val EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS"
        const val EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE"
        const val ERROR_INVALID_LICENSE = 201

        @JvmStatic
        fun getInstance(context: Context): KnoxEnterpriseLicenseManager =
            KnoxEnterpriseLicenseManager(context.applicationContext)
    }
}
