package app.main.ui

import com.talrivio.fragments.main.MainFragment

class CheckLocationSettingsAction(private val mainFragment: MainFragment) : () -> Unit {
    override fun invoke() {
        // Hands a CheckLocationSettingsHandler for this fragment to the controller requests.
        mainFragment.getControllerViewModel().requests.enqueue(CheckLocationSettingsHandler(mainFragment))
    }
}
