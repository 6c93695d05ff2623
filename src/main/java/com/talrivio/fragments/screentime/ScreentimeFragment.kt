/*
 * Shows screen-time rules for one target by switching which of its loading, failed and loaded
 * layouts is visible as ScreentimeViewModel's state changes. Any work that needs the service
 * controller goes through blockingViewModel.requests.enqueue: the autostop check, rule rendering,
 * reloads, overrides and timer-sync registration. In onCreate a queued check posts a flag to
 * stateLiveData, and the observer set up in onCreateView launches autostopCoroutine on the IO
 * scope for each value. The view fields are assigned in onCreateView, so the companion's
 * showFailure and showLoadingState must only run after it. The companion also merges nested app,
 * category and domain blocking models into per-id RuleTypes maps for deadlines, timers and
 * timetables.
 */
package com.talrivio.fragments.screentime

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivio.R
import com.talrivio.network_api.entities.blockingv2.AppBlockingModel
import com.talrivio.network_api.entities.blockingv2.CategoryBlockingModel
import com.talrivio.network_api.entities.blockingv2.DomainBlockingModel
import com.talrivio.receivers.TimersSyncedReceiver
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.util.ContextTools
import app.guard.ServiceControllerViewModel
import app.main.ui.MainClickListener
import app.main.ui.TaggedClickListener
import screentimeui.BackPressCallback
import app.screentime.ui.ErrorType
import app.screentime.ui.RefreshListener
import app.screentime.ui.OverrideRequestHandler
import app.screentime.ui.RuleTypes
import servicecontrol.ServiceController
import screentimeui.ScreentimeRetryHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import core.MainThread

class ScreentimeFragment : Fragment() {

    /**
     * Runs the queued autostop check and each autostopCoroutine call off the main thread; it is
     * cancelled in onDestroy, which stops any job still running.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Both view models are scoped to the host activity, so other fragments of the same activity
     * see the same instances and their state outlives this fragment's view.
     */
    val blockingViewModel: ServiceControllerViewModel by activityViewModels()
    val screentimeViewModel: ScreentimeViewModel by activityViewModels()

    /**
     * Holds the latest isAutostopEnabled result for targetId and feeds AutostopCoroutine.
     */
    val stateLiveDataLazy = lazy { MutableLiveData<Boolean>() }
    /**
     * Reading this property creates the LiveData through stateLiveDataLazy on first access,
     * whether onCreateView's observer or the queued request reads it first.
     */
    val stateLiveData by stateLiveDataLazy

    /**
     * Cleared once the approval snackbar is shown or the fragment pauses, so the notice appears at
     * most once per fragment instance.
     */
    var approvalSnackbarPending = true

    /**
     * All lateinit fields below are set in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contextTools: ContextTools

    lateinit var loadingLayout: View
    lateinit var failedLayout: View
    lateinit var placeholderLayout: View
    lateinit var loadedLayout: LinearLayout
    lateinit var errorText: TextView

    lateinit var retryButton: Button

    lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Null when the argument is absent; then no isAutostopEnabled request is queued and
     * stateLiveData never receives a value.
     */
    var targetId: String? = null

    /**
     * The host must be an AppCompatActivity, because the cast below throws otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.hide()

        targetId = arguments?.getString("com.talrivio.forScreentime")

        if(targetId != null) {
            // postValue can be called from a background thread; observers then get the value on
            // the main thread.
            scope.launch {
                blockingViewModel.requests.enqueue {
                    stateLiveData.postValue(it.isAutostopEnabled(targetId))
                }
            }
        }
    }

    @SuppressLint("ShowToast")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contextTools = ContextTools(requireContext())

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val layout = inflater.inflate(R.layout.fragment_screentime, container, false)

        failedLayout = layout.findViewById(R.id.failed_layout)
        errorText = layout.findViewById(R.id.error_text)

        loadedLayout = layout.findViewById(R.id.loaded_layout)
        loadingLayout = layout.findViewById(R.id.loading_layout)

        retryButton = layout.findViewById(R.id.retry)

        placeholderLayout = layout.findViewById(R.id.placeholder_layout)

        refreshLayout = layout.findViewById(R.id.pull_to_refresh)
        refreshLayout.setOnRefreshListener(RefreshListener(this@ScreentimeFragment))

        retryButton.setOnClickListener(TaggedClickListener(2, this@ScreentimeFragment))

        // On each state, the snackbars come first, then exactly one branch: loading wins over an
        // error, and an error wins over rules; a state with none of these leaves the layouts as
        // they are.
        screentimeViewModel.state.observe(viewLifecycleOwner) {
            // Shows the pending approval notice once
            arguments?.let {
                if (it.getBoolean("com.talrivio.isWaitingForApproval", false) && approvalSnackbarPending) {
                    approvalSnackbarPending = false
                    // The listener gets the holder before the snackbar exists; element is filled
                    // in before show(), so the snackbar is set by the time the action can be
                    // clicked.
                    val snackbarRef = Ref.ObjectRef<Snackbar>()
                    val snackbar = Snackbar.make(
                        layout,
                        "Waiting for approval, ask an admin to approve the app",
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.setAction(R.string.ok, MainClickListener(2, snackbarRef))
                    snackbarRef.element = snackbar
                    snackbar.show()
                }
            }

            // Unlike the approval notice, this has no flag, so every state emitted while offline
            // shows the snackbar again.
            if (it.isOffline) {
                val offlineSnackbarRef = Ref.ObjectRef<Snackbar>()
                val offlineSnackbar = Snackbar.make(
                    layout,
                    layout.resources.getText(R.string.screentime_offline),
                    Snackbar.LENGTH_SHORT
                )
                offlineSnackbar.setAction(R.string.ok, MainClickListener(2, offlineSnackbarRef))
                offlineSnackbarRef.element = offlineSnackbar
                offlineSnackbar.show()
            }

            when {
                it.isLoading -> showLoadingState(this@ScreentimeFragment)
                it.errorType != null -> {
                    // The safe cast makes the flag update a no-op in any host that is not an
                    // EnterPinActivity.
                    showFailure(this@ScreentimeFragment, it.errorType)
                    (activity as? EnterPinActivity)?.screentimeShown = true
                }
                it.rules != null -> {
                    (activity as? EnterPinActivity)?.screentimeShown = true
                    // Rendering is queued so that it receives the controller, together with the
                    // current state and the inflated layout.
                    blockingViewModel.requests.enqueue(ScreentimeRefreshLambda(this@ScreentimeFragment, it, layout))
                }
            }
        }

        // Each value starts a new coroutine; LiveData also redelivers the latest value to this
        // observer when the view is recreated, so autostopCoroutine can run again for the same
        // value.
        stateLiveData.observe(viewLifecycleOwner) { acc ->
            scope.launch {
                autostopCoroutine(this@ScreentimeFragment, acc)
            }
        }

        // Bound to viewLifecycleOwner, so the provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(
            BackPressCallback(this@ScreentimeFragment),
            viewLifecycleOwner
        )

        return layout
    }

    override fun onResume() {
        // Queued for the controller, then handed to the main thread with it; onStop clears
        // TimersSyncedReceiver.listener.
        blockingViewModel.requests.enqueue {
            MainThread.runOnMain(TimersSyncedRegistrationLambda(this@ScreentimeFragment, it))
        }
        super.onResume()
    }

    override fun onPause() {
        // Leaving the screen before the first state arrives also prevents the approval notice from
        // ever showing.
        approvalSnackbarPending = false
        super.onPause()
    }

    override fun onStop() {
        TimersSyncedReceiver.listener = null
        super.onStop()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * An admin override of a timer or timetable (the other id 0): asks for the PIN or the time
     * limit, then adds an offline deadline through the controller.
     */
    fun createOfflineDeadlineRule(timezone: String, timerId: Long, timetableId: Long) {
        blockingViewModel.requests.enqueue(OverrideRequestHandler(this, timezone, timerId, timetableId))
    }

    /** Neither the API client nor the controller deletes a deadline: the rules are reloaded. */
    fun deleteDeadline(id: Long) {
        blockingViewModel.requests.enqueue(ScreentimeRefreshHandler(this))
    }

    /**
     * Reloads state through screentimeViewModel.load with the controller the queue provides; the
     * observer in onCreateView then redraws the screen.
     */
    class ScreentimeRefreshHandler(private val fragment: ScreentimeFragment) : (ServiceController)->Unit {
        override fun invoke(controller: ServiceController) {
            fragment.screentimeViewModel.load(controller)
        }
    }

    /**
     * Makes the same load call as ScreentimeRefreshHandler.
     */
    class SyncScreentimeHandler(private val fragment: ScreentimeFragment) : (ServiceController)->Unit {
        override fun invoke(controller: ServiceController) {
            fragment.screentimeViewModel.load(controller)
        }
    }

    companion object {
        /**
         * Index-aligned with limitLabels, with 16 entries each: index 4 is 2*3600 = 7200 seconds,
         * shown as "2 Hours", and the last entry, 0, pairs with "End of Day".
         */
        @JvmField
        val limitSeconds = listOf<Int>(300, 900, 1800, 3600, 2*3600, 3*3600, 4*3600, 5*3600, 6*3600, 7*3600, 8*3600, 9*3600, 10*3600, 11*3600, 12*3600, 0)
        @JvmField
        val limitLabels = listOf<String>("5 Minutes", "15 Minutes", "30 Minutes", "1 Hour", "2 Hours", "3 Hours", "4 Hours", "5 Hours", "6 Hours", "7 Hours", "8 Hours", "9 Hours", "10 Hours", "11 Hours", "12 Hours", "End of Day")

        @JvmStatic
        fun showFailure(fragment: ScreentimeFragment, error: ErrorType) {
            // Hides the other three layouts, so only the failure view is visible whatever was
            // showing before.
            fragment.loadedLayout.visibility = View.GONE
            fragment.loadingLayout.visibility = View.GONE
            fragment.placeholderLayout.visibility = View.GONE
            fragment.failedLayout.visibility = View.VISIBLE

            when(error) {
                // An API error queues ScreentimeRetryHandler and leaves errorText unchanged; every
                // other type, including the else branch, sets a message.
                ErrorType.API -> fragment.blockingViewModel.requests.enqueue(ScreentimeRetryHandler(fragment))
                ErrorType.TOKENS -> fragment.errorText.setText(R.string.self_service_token_disabled)
                ErrorType.INTERNAL -> fragment.errorText.setText(R.string.screentime_internal_error)
                else -> fragment.errorText.setText(R.string.screentime_error_generic)
            }
        }

        @JvmStatic
        fun showLoadingState(fragment: ScreentimeFragment) {
            // Stops the swipe spinner, because the loading layout now shows progress instead.
            fragment.refreshLayout.isRefreshing = false

            fragment.placeholderLayout.visibility = View.GONE
            fragment.loadedLayout.visibility = View.GONE
            fragment.failedLayout.visibility = View.GONE
            fragment.loadingLayout.visibility = View.VISIBLE
        }

        @JvmStatic
        fun collectAppRules(deadlineRules: LinkedHashMap<Long, RuleTypes>, timerRules: LinkedHashMap<Long, RuleTypes>, timetableRules: LinkedHashMap<Long, RuleTypes>, appBlockingModel: AppBlockingModel?) {
            appBlockingModel?.deadlines?.forEach {
                if(deadlineRules.containsKey(it.id)) {
                    deadlineRules[it.id]!!.apps = it.ruleset
                } else
                    deadlineRules[it.id] = RuleTypes(apps = it.ruleset)
            }

            appBlockingModel?.timers?.forEach {
                if(timerRules.containsKey(it.id)) {
                    timerRules[it.id]!!.apps = it.ruleset
                } else
                    timerRules[it.id] = RuleTypes(apps = it.ruleset)
            }

            appBlockingModel?.timetables?.forEach {
                if(timetableRules.containsKey(it.id)) {
                    timetableRules[it.id]!!.apps = it.ruleset
                } else
                    timetableRules[it.id] = RuleTypes(apps = it.ruleset)
            }

            appBlockingModel?.parents?.forEach {
                collectAppRules(deadlineRules, timerRules, timetableRules, it)
            }
        }

        @JvmStatic
        fun collectCategoryRules(deadlineRules: LinkedHashMap<Long, RuleTypes>, timerRules: LinkedHashMap<Long, RuleTypes>, timetableRules: LinkedHashMap<Long, RuleTypes>, categoryBlockingModel: CategoryBlockingModel?) {
            categoryBlockingModel?.deadlines?.forEach {
                if(deadlineRules.containsKey(it.id)) {
                    deadlineRules[it.id]!!.categories = it.ruleset
                } else
                    deadlineRules[it.id] = RuleTypes(categories = it.ruleset)
            }

            categoryBlockingModel?.timers?.forEach {
                if(timerRules.containsKey(it.id)) {
                    timerRules[it.id]!!.categories = it.ruleset
                } else
                    timerRules[it.id] = RuleTypes(categories = it.ruleset)
            }

            categoryBlockingModel?.timetables?.forEach {
                if(timetableRules.containsKey(it.id)) {
                    timetableRules[it.id]!!.categories = it.ruleset
                } else
                    timetableRules[it.id] = RuleTypes(categories = it.ruleset)
            }

            categoryBlockingModel?.parents?.forEach {
                collectCategoryRules(deadlineRules, timerRules, timetableRules, it)
            }
        }

        @JvmStatic
        fun collectDomainRules(deadlineRules: LinkedHashMap<Long, RuleTypes>, timerRules: LinkedHashMap<Long, RuleTypes>, timetableRules: LinkedHashMap<Long, RuleTypes>, domainBlockingModel: DomainBlockingModel?) {
            domainBlockingModel?.deadlines?.forEach {
                if(deadlineRules.containsKey(it.id)) {
                    deadlineRules[it.id]!!.domains = it.ruleset
                } else
                    deadlineRules[it.id] = RuleTypes(domains = it.ruleset)
            }

            domainBlockingModel?.timers?.forEach {
                if(timerRules.containsKey(it.id)) {
                    timerRules[it.id]!!.domains = it.ruleset
                } else
                    timerRules[it.id] = RuleTypes(domains = it.ruleset)
            }

            domainBlockingModel?.timetables?.forEach {
                if(timetableRules.containsKey(it.id)) {
                    timetableRules[it.id]!!.domains = it.ruleset
                } else
                    timetableRules[it.id] = RuleTypes(domains = it.ruleset)
            }

            domainBlockingModel?.parents?.forEach {
                collectDomainRules(deadlineRules, timerRules, timetableRules, it)
            }
        }
    }
}
