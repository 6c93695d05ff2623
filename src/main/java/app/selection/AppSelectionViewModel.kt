/*
 * Holds the app selection screen's AppSelectionState and publishes each change through liveState.
 * Every change goes through runTransaction, which applies a state-to-state function on
 * viewModelScope under a mutex, so actions run one after another instead of interleaving. Search
 * text reaches FilterAction only after a 200 ms debounce. applyToggle is the shared step that
 * flips one item and reports it to ServiceController.
 */
package app.selection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.guard.Debouncer
import servicecontrol.ServiceController
import com.talrivio.util.ContextTools
import com.talrivio.screens.app_selection.AppSelectionState
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ViewModel class for app selection screen
 */
class AppSelectionViewModel(application: Application) : AndroidViewModel(application)
{
    internal val application = application
    internal val mutex = Mutex()
    internal var state = AppSelectionState(false, listOf())
    private  val mutableState = MutableLiveData<AppSelectionState>()
    val liveState: MutableLiveData<AppSelectionState> = mutableState
    val searchDebouncer: Debouncer<String>
    lateinit var vpnRestartDebouncer: Debouncer<Any?>

    init {
        ContextTools(application) // Have app context on hand
        // Search is debounced
        this.searchDebouncer = Debouncer<String>(200L, viewModelScope) {
            runTransaction(FilterAction(
                it
            )
            )
        }
    }

    fun runTransaction(block: (AppSelectionState) -> AppSelectionState)
    {
        viewModelScope.launch {

            mutex.withLock {

                // Actions mutate the copy they receive and return it. state is replaced only after
                // block returns, while the mutex is still held.
                state = block(state.deepCopy())
                mutableState.postValue(state)

            }

        }

    }

    companion object {

        @JvmStatic
        fun applyToggle(
            viewModel: AppSelectionViewModel,
            controller: ServiceController,
            state: AppSelectionState,
            position: Int,
            value: Boolean?
        )
        {
            // Toggle the item and store the new value
            viewModel.run {
                val item = state.apps[position]

                // Toggle value unless target value is manually specified
                val newValue = value ?: !item.isSelected

                item.isSelected = newValue

                controller.setVpnEnabledForApp(
                    item.info.packageName,
                    newValue
                )
            }
        }

    }

}
