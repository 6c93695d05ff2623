package app.main.ui

import com.talrivio.fragments.main.MainFragment

class ObserveStatusAction(private val mainFragment: MainFragment) : () -> Unit {
    override fun invoke() {
        // Hands a CheckLocationSettingsHandler for this fragment to the controller requests.
        mainFragment.getMainViewModel().requests.enqueue(CheckLocationSettingsHandler(mainFragment))
    }
}
