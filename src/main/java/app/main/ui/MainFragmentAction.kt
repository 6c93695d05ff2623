package app.main.ui

import com.talrivio.fragments.main.MainFragment

/**
 * kind 0 runs the PIN handler. Any other value runs the screencast start action.
 */
class MainFragmentAction(private val mainFragment: MainFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> mainFragment.getMainViewModel().requests.enqueue(PinRequiredHandler(mainFragment))
            else -> mainFragment.getMainViewModel().requests.enqueue(StartScreencastAction(mainFragment))
        }
    }
}
