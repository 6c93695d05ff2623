package listeners

import android.view.View
import com.talrivio.fragments.enter_pin.EnterPinFragment

/** A long press on OK clears the PIN typed so far. */
class LongPressHandler(private val fragment: EnterPinFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        fragment.pinEditText?.text?.clear()
        fragment.pinLayout?.error = null
        return true
    }
}
