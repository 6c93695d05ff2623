package app.tasks

import app.screentime.ui.DeadlineView

/**
 * A view refresh posted to the UI thread; kind 1 updates a DeadlineView's text.
 */
class RefreshTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as DeadlineView).updateText()
        }
    }
}
