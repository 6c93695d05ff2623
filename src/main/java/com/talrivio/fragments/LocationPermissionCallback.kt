package com.talrivio.fragments

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import servicecontrol.ServiceController as IServiceController

class LocationPermissionCallback(val fragment: SettingsFragment) : (IServiceController, Boolean) -> Unit {
    override operator fun invoke(controller: IServiceController, z: Boolean) {
        if (z) {
            val context = fragment.context
            // Only turning the toggle on can prompt; nothing is requested if the fragment is
            // detached (null context) or fine location is already granted.
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                fragment.locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        }
    }
}
