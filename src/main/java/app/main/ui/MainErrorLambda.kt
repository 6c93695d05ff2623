/*
 * Callback taking Any, with two cases. Index 0 needs a ServiceController value and a MainFragment
 * target, and starts DisablePreventUninstallTask on the fragment's view model. Any other index
 * needs a Throwable value: it prints the stack trace, then runs the ShowStartStopErrorAction
 * target.
 */
package app.main.ui

import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import app.screentime.ui.ShowStartStopErrorAction

class MainErrorLambda(private val caseIndex: Int, private val target: Any) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (caseIndex) {
            0 -> {
                val serviceController = value as ServiceController
                with(target as MainFragment) {
                    getMainFragmentViewModel().let { it.runBackgroundTask(DisablePreventUninstallTask(it, serviceController)) }
                }
            }
            else -> {
                (value as Throwable).printStackTrace()
                (target as ShowStartStopErrorAction).invoke()
            }
        }
    }
}
