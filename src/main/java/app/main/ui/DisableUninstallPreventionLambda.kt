/*
 * Queues MainErrorLambda case 0, which starts DisablePreventUninstallTask with the
 * ServiceController it is invoked with.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class DisableUninstallPreventionLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            getControllerViewModel().requests.enqueue(MainErrorLambda(0, this))
        }
    }
}
