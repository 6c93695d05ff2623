package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

internal class MainFragmentToolsAction(private val fragment: MainFragment) :
    Function1<ServiceController, Unit> {
    /**
     * Delegates entirely to contextTools.handle with the given controller.
     */
    override fun invoke(controller: ServiceController) {
        fragment.contextTools.handle(controller)
    }
}
