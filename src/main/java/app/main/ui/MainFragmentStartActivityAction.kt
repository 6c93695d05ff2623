package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment

class MainFragmentStartActivityAction(private val fragment: MainFragment) :
    (ServiceController) -> Unit {
    /**
     * Starts the sign-in screen through the fragment's tools.
     */
    override fun invoke(controller: ServiceController) {
        fragment.tools.apply {
            signIn()
        }
    }
}
