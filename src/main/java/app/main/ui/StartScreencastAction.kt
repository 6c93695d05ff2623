package app.main.ui

import com.talrivio.fragments.main.NudityDetectionState

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class StartScreencastAction(private val fragment: MainFragment) : (ServiceController) -> Unit {
    /**
     * Monitoring is started first. Detection is marked ON only afterwards, inside a background
     * task that republishes the mutated state.
     */
    override fun invoke(session: ServiceController) {
        val viewModel = fragment.getSubscriptionViewModel()
        session.startMonitoring()

        val task: suspend () -> Unit = {
            val state = viewModel.getState()
            state.nudityDetectionState = NudityDetectionState.ON
            viewModel.getStateLiveData().value = state
        }
        viewModel.runBackgroundTask(task)
    }
}
