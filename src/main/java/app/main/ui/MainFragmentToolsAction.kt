package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class MainFragmentToolsAction(private val fragment: MainFragment) :
    Function1<ServiceController, Unit> {
    /**
     * Starts the sign-in screen through the fragment's tools.
     */
    override fun invoke(controller: ServiceController) {
        fragment.tools.signIn()
    }
}
