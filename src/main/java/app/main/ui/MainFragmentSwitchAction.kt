/*
 * Queues one of two requests on the controller view model, chosen by an integer kind fixed at
 * construction.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class MainFragmentSwitchAction(private val fragment: MainFragment, private val kind: Int) :
    Function0<Unit> {
    override fun invoke() {
        // Kind 0 queues the sign-in tools action; any other value, negative included, queues the
        // settings action.
        when (kind) {
            0 -> {
                fragment.getControllerViewModel().requests.enqueue(MainFragmentToolsAction(fragment))
            }
            else -> {
                fragment.getControllerViewModel().requests.enqueue(OpenSettingsLambda(fragment))
            }
        }
    }
}
