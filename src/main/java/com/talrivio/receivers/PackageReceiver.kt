/*
 * On package-install broadcasts, strips the leading "package:" from the intent data and hands the
 * bare name to ContextTools.onPackageAdded with a new ServiceController; other actions are
 * ignored.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talrivio.util.ContextTools
import com.talrivio.util.ServiceController
import java.util.regex.Pattern

class PackageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val preferences = ContextTools(context)
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            var packageName = intent.dataString
            if (packageName!!.startsWith("package:")) {
                // Removes only the first occurrence, so "package:com.example.app" becomes
                // "com.example.app".
                packageName = Pattern.compile("package:").matcher(packageName).replaceFirst("")
            }
            preferences.onPackageAdded(ServiceController(context), packageName)
        }
    }
}
