package app.screentime.ui

import androidx.navigation.fragment.findNavController
import com.talrivio.R
import com.talrivio.fragments.screentime.ScreentimeFragment
import com.talrivio.screens.enter_pin.EnterPinActivity

/**
 * An override that needs the PIN: the override waits in the activity while the PIN screen opens.
 */
class PinPromptAction(
    private val activity: EnterPinActivity,
    private val fragment: ScreentimeFragment,
    private val timezone: String,
    private val deadlineCallback: DeadlineCallback,
) : () -> Unit {
    override fun invoke() {
        activity.pendingDialog = DeadlineEntryCallback(fragment, timezone, deadlineCallback)
        fragment.findNavController().navigate(R.id.enter_pin_fragment)
    }
}
