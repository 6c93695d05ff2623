package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

internal class MainFragmentStartActivityAction(private val fragment: MainFragment) :
    (ServiceController) -> Unit {
    /**
     * Starts whichever activity contextTools builds for the given controller.
     */
    override fun invoke(controller: ServiceController) {
        fragment.contextTools.apply {
            context.startActivity(intentFor(controller))
        }
    }
}
