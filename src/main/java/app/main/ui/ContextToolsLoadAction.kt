package app.main.ui

import com.talrivio.fragments.main.MainFragment

class ContextToolsLoadAction(val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        // Selector 0 makes the handler load the tools with the bound ServiceController.
        fragment.serviceViewModel.requests.enqueue(
            ScreentimeOrToolsHandler(
                0,
                fragment
            )
        )
    }
}
