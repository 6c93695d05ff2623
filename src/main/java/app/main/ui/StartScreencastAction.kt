package app.main.ui

import com.talrivio.fragments.main.NudityDetectionState

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.util.ContextTools

class StartScreencastAction(private val fragment: MainFragment) : (ServiceController) -> Unit {
    /**
     * Nudity detection is turned on first. Detection is marked ON only afterwards, inside a
     * background task that republishes the mutated state.
     */
    override fun invoke(controller: ServiceController) {
        val viewModel = fragment.getMainFragmentViewModel()
        controller.enableNudityDetection()
        // The screencast itself: ContextTools asks for the capture grant, on the UI thread.
        val activity = fragment.requireActivity()
        activity.runOnUiThread { ContextTools(activity).startScreencast(activity) }

        val task: suspend () -> Unit = {
            val state = viewModel.getState()
            state.nudityDetectionState = NudityDetectionState.ON
            viewModel.getStateLiveData().value = state
        }
        viewModel.runBackgroundTask(task)
    }
}
