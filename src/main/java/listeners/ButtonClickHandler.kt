package listeners

import android.view.View

/** Runs the task on a click; the PIN screen's OK button submits the PIN with it. */
class ButtonClickHandler(private val kind: Int, private val task: Runnable) : View.OnClickListener {
    override fun onClick(view: View) {
        task.run()
    }
}
