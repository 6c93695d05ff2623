package app.main.ui

import com.talrivio.fragments.main.MainFragment

class MainFragmentActionLambda(private val fragment: MainFragment, private val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        // Index 0 launches the fragment's tools; any other index, not just 1, queues the
        // uninstall-prevention enabling action.
        when (caseIndex) {
            0 -> {
                fragment.tools.launch()
            }
            else -> {
                with(fragment) {
                    getControllerViewModel().requests.enqueue(EnableUninstallPreventionAction(this))
                }
            }
        }
    }
}
