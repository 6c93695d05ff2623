/*
 * Queues ServiceControllerLambda case 0, which passes the supplied controller to the fragment's
 * tools.reloadServiceStates.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class ReloadServiceStatesLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            getControllerViewModel().requests.enqueue(ServiceControllerLambda(0, this))
        }
    }
}
