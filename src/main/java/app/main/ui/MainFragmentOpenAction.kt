/*
 * Queues an OpenSettingsLambda for this fragment on the controller view model's request queue
 * rather than acting at once.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class MainFragmentOpenAction(private val fragment: MainFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.getControllerViewModel().requests.enqueue(OpenSettingsLambda(fragment))
    }
}
