package listeners

import android.os.VibrationEffect
import com.talrivio.R
import com.talrivio.fragments.enter_pin.EnterPinFragment
import com.talrivio.screens.enter_pin.EnterPinActivity
import core.MainThread

/**
 * Checks the typed PIN against the controller's PIN_VALUE, or the day's code. The right one ends
 * the PIN check; a wrong one is refused with a message and a short vibration, and cleared.
 */
class PinInputHandler(private val fragment: EnterPinFragment, private val dayCode: String, private val kind: Int) : Runnable {
    override fun run() {
        val editText = fragment.pinEditText ?: return
        val entered = editText.text.toString()
        if (entered.isNotEmpty() && (entered == fragment.pinValue || entered == dayCode)) {
            fragment.pinLayout?.error = null
            fragment.viewModel.requests.enqueue { controller ->
                MainThread.runOnMain {
                    (fragment.activity as? EnterPinActivity)?.finishPinCheck(controller, fragment.skipPrompt)
                }
            }
        } else {
            fragment.pinLayout?.error = fragment.getString(R.string.pin_incorrect)
            fragment.vibrator?.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
            editText.text.clear()
        }
    }
}
