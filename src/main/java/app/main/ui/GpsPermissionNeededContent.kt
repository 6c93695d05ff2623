/*
 * Status content shown when GPS tracking lacks a location permission. It has a fixed message, no
 * custom view and only a right-hand enable button, which calls the supplied permission request.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class GpsPermissionNeededContent(context: Context, val permissionRequest: RequestLocationPermission):
    ServiceStatusView(context) {
    override val text: Int?
        get() = R.string.gps_tracking_need_permission

    override val customView: View?
        get() = null

    override val buttonLeft: StatusButtonConfig?
        get() = null

    /**
     * The getter builds a new config on each read, and each one wraps the same permission request;
     * being enabled, it also drives ServiceStatusItem's checkbox.
     */
    override val buttonRight: StatusButtonConfig?
        get() = StatusButtonConfig(context, R.string.enable, R.drawable.play,{
            permissionRequest.invoke()}, true, loading = false, enabled = true)
}
