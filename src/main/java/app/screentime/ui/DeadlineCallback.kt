package app.screentime.ui

import com.talrivio.fragments.screentime.ScreentimeFragment
import core.MainThread

/**
 * Adds the offline deadline of an override (until [deadline], epoch seconds) for the timer or
 * timetable, then reloads the rules and runs the callback on the UI thread.
 */
class DeadlineCallback(
    private val fragment: ScreentimeFragment,
    private val timerId: Long,
    private val timetableId: Long,
) {
    fun setDeadline(deadline: Long, callback: (() -> Unit)?) {
        val viewModel = fragment.screentimeViewModel
        fragment.blockingViewModel.requests.enqueue {
            it.addOfflineDeadline(deadline, timerId, timetableId)
            viewModel.load(it)
            if (callback != null) MainThread.runOnMain(callback)
        }
    }
}
