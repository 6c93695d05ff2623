package listeners

import android.view.View
import com.talrivio.fragments.enter_pin.EnterPinFragment

/**
 * The PIN screen's cancel button: the same as going back, so a prompt for access closes unanswered
 * and a prompt for an override returns to the screen it came from.
 */
class CancelClickListener(private val kind: Int, private val fragment: EnterPinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
