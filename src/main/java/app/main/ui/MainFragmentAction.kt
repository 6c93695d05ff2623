/*
 * Queues one controller request for the fragment: kind 0 queues a PinRequiredHandler, and any
 * other value queues a StartScreencastAction.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class MainFragmentAction(private val mainFragment: MainFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> mainFragment.getControllerViewModel().requests.enqueue(PinRequiredHandler(mainFragment))
            else -> mainFragment.getControllerViewModel().requests.enqueue(StartScreencastAction(mainFragment))
        }
    }
}
