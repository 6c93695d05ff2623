package app.guard

import android.content.Context

/**
 * The string argument is ignored. Only the context reaches GpsTrackingController.startIfEnabled.
 */
object ContextCallback : (Context, String?) -> Unit {
    override fun invoke(context: Context, value: String?) {
        GpsTrackingController.startIfEnabled(context)
    }
}
