package listeners

import android.view.KeyEvent
import android.view.View

/** Runs the task on the key-down of Enter, which it consumes. */
class PinKeyListener(private val task: Runnable) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) return false
        task.run()
        return true
    }
}
