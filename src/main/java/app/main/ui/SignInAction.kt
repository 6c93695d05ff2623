package app.main.ui

import com.talrivio.fragments.main.MainFragment

class SignInAction(val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        // Signs in through the tools once the ServiceController is bound.
        fragment.getControllerViewModel().requests.enqueue(MainFragmentToolsAction(fragment))
    }
}
