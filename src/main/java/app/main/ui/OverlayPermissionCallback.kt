/*
 * Callable whose action is chosen by kind, with target cast to the type that action needs: 0 shows
 * the overlay toast, 1 queues StopNudityDetectionAction, anything else starts
 * EnableServicesActivity as a new task.
 */
package app.main.ui

import android.content.Intent
import android.widget.Toast
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.registration.enable_services.EnableServicesActivity

class OverlayPermissionCallback(
    val kind: Int,
    val target: Any,
) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if target is not a MainFragment, so kinds 0
                // and 1 need a fragment and every other kind an EnableServicesActivity.
                val fragment = target as MainFragment
                Toast.makeText(fragment.context, R.string.enable_overlay_toast, Toast.LENGTH_LONG).show()
            }

            1 -> {
                val fragment = target as MainFragment
                fragment.getControllerViewModel().requests.enqueue(StopNudityDetectionAction(fragment))
            }

            else -> {
                val activity = target as EnableServicesActivity
                activity.ignoreNextCheck = true
                activity.startActivity(
                    Intent(
                        activity,
                        EnableServicesActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
