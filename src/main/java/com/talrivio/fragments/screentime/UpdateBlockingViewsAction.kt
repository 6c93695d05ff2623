/*
 * Rebuilds the screen-time fragment's rule list from three id-keyed rule maps and shows either the
 * placeholder or the filled list. The action is a function object: invoke works on the fragment's
 * layouts and flags through fragment.apply, chooses between placeholder and list, and may show a
 * one-shot Snackbar when a target is set. When the list is shown, it is cleared and refilled in a
 * fixed order: an optional blocked banner, then views for the ids in the three id sets, then the
 * remaining map entries in insertion order, so each id gets one view. changedFlag is a shared Ref,
 * so a value set here is read again later in the same call and stays visible to any other holder
 * of the Ref.
 */
package com.talrivio.fragments.screentime

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.talrivio.R
import com.talrivio.util.ContextTools
import kotlin.jvm.internal.Ref
import app.screentime.ui.DeadlineView
import app.screentime.ui.ScreentimeLoadState
import app.screentime.ui.RuleTypes
import app.screentime.ui.ScreentimeLayout
import app.screentime.ui.TimerView
import app.screentime.ui.TimetableView
import servicecontrol.ServiceController
import app.main.ui.SnackbarClickListener

/**
 * Each map holds rules keyed by id, and each id set picks ids from the matching map to be drawn
 * ahead of the rest. Every id in deleteIds must be a key of existingDeadlines, every id in
 * offlineIds a key of offlineDeadlines, and every id in pendingIds a key of pendingDeadlines, or
 * the !! lookups throw while the list is being built.
 */
internal class UpdateBlockingViewsAction(
    private val existingDeadlines: LinkedHashMap<Long, RuleTypes>,
    private val offlineDeadlines: LinkedHashMap<Long, RuleTypes>,
    private val pendingDeadlines: LinkedHashMap<Long, RuleTypes>,
    private val fragment: ScreentimeFragment,
    private val deleteIds: HashSet<Long>,
    private val offlineIds: HashSet<Long>,
    private val pendingIds: HashSet<Long>,
    private val changedFlag: Ref.BooleanRef,
    private val blockedLabel: CharSequence?,
    private val anchorView: View,
    private val context: Context,
    private val blockingState: ScreentimeLoadState,
    private val readOnly: Boolean,
    private val controller: ServiceController,
) : () -> Unit {
    /**
     * Runs the whole rebuild synchronously on each call; nothing is cached between calls, so
     * calling it again redraws from the current maps and sets.
     */
    override fun invoke() {
        // The captured context, not the fragment's or a view's own
        val context = this.context

        // Only the holder is taken here; its value is read later, once for each timer view built,
        // so each view gets whatever value is current when it is created.
        val autostopState = fragment.stateLiveDataLazy

        /**
         * Check for whether we have no rules of any kind
         */
        val noExistingRules = existingDeadlines.isEmpty() &&
                offlineDeadlines.isEmpty()
                && pendingDeadlines.isEmpty()

        fragment.apply {
            // The first branch needs both a null targetId and no rules; every other case,
            // including a non-null targetId with empty maps, goes to the else branch.
            when {
                // With no target and no rules there is nothing to list, so every layout but the
                // placeholder is hidden.
                targetId == null && noExistingRules -> loadedLayout!!.also { layout ->
                    layout.visibility = View.GONE
                    failedLayout!!.visibility = View.GONE
                    loadingLayout!!.visibility = View.GONE
                    placeholderLayout!!.visibility = View.VISIBLE
                }
                else -> {
                    val deletedRules = deleteIds
                    val newRules = offlineIds
                    val pending = pendingIds
                    val modified = changedFlag
                    // The target checks run before the visibility decision below because they can
                    // set modified.element, which that decision reads.
                    if (targetId != null) {
                        when {
                            // When a target is set and no ids are marked, the flag is forced to
                            // true. For example, a non-null targetId with all maps and sets empty
                            // still reaches the list branch and shows only the blocked banner, if
                            // blockedLabel is non-null.
                            deletedRules.isEmpty() && newRules.isEmpty() && pending.isEmpty() -> modified.element =
                                true
                            // Reached only when at least one id set is non-empty, because the
                            // branch above wins otherwise; the fragment flag is cleared
                            // afterwards, so the Snackbar appears once until something sets the
                            // flag again.
                            approvalSnackbarPending && blockedLabel != null -> {
                                // The listener receives the Ref before the Snackbar exists; the
                                // element is filled in just before show(), so the listener can
                                // reach this Snackbar when the action is tapped.
                                val snackbarRef = Ref.ObjectRef<Snackbar?>()
                                // Inside apply, this.context is the Snackbar's own context, used
                                // only to load the action text.
                                Snackbar.make(anchorView, "$blockedLabel Blocked", Snackbar.LENGTH_SHORT).apply {
                                    setAction(
                                        this.context.getText(R.string.ok),
                                        SnackbarClickListener(
                                            1, snackbarRef
                                        )
                                    )
                                    snackbarRef.element = this
                                    show()
                                }
                                approvalSnackbarPending = false
                            }
                        }
                    }
                    // The list is shown when any rule exists or the flag is set, whether it came
                    // in set or was set above; otherwise the else branch falls back to the
                    // placeholder even if a target is set.
                    if (!noExistingRules || modified.element) {
                        // Stops the pull-to-refresh spinner, because a finished rebuild ends any
                        // refresh in progress.
                        refreshLayout!!.isRefreshing = false
                        loadingLayout!!.visibility = View.GONE
                        failedLayout!!.visibility = View.GONE
                        loadedLayout!!.also { loadedLayout ->
                            val onTap: () -> Unit = { requireActivity().finish() }
                            // Clearing first keeps repeated invocations from stacking duplicate
                            // views in the layout.
                            loadedLayout.removeAllViews()
                            loadedLayout.visibility = View.VISIBLE
                            // One bound reference is shared by every DeadlineView, so each
                            // deletion goes through the fragment's deleteDeadline.
                            val deleteRule = this::deleteDeadline
                            // The banner is added only when the flag is set and a label exists,
                            // and it always comes first in the list.
                            if (modified.element && blockedLabel != null) {
                                loadedLayout.addView(ScreentimeLayout(context).apply {
                                    val colorTools =
                                        ContextTools(context)
                                    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                                        .inflate(R.layout.view_block, this, true)
                                    // getColors(true) returns a pair, split here into the card
                                    // background and the text color.
                                    val (bg, fg) = colorTools.getColors(true)
                                    findViewById<TextView>(R.id.text).also {
                                        it.setTextColor(fg)
                                        it.text = "$blockedLabel blocked"
                                    }
                                    findViewById<MaterialCardView>(R.id.root).apply {
                                        setCardBackgroundColor(bg)
                                    }
                                })
                            }
                            // Ids in deleteIds are drawn first; the pass over existingDeadlines
                            // below skips them, so each appears once.
                            deletedRules.forEach { id ->
                                loadedLayout.addView(
                                    DeadlineView(
                                        context,
                                        scope,
                                        id,
                                        existingDeadlines[id]!!,
                                        blockingState.state.blockingModel,
                                        readOnly,
                                        blockingState.enabled,
                                        deleteRule
                                    )
                                )
                            }
                            // Only these timer views receive the blocked label and, when that
                            // label is non-null, the autostop value; the later timer views get an
                            // empty label.
                            newRules.forEach { id ->
                                loadedLayout.addView(
                                    TimerView(
                                        context,
                                        blockingViewModel,
                                        scope,
                                        id,
                                        offlineDeadlines[id]!!,
                                        blockingState.state.blockingModel,
                                        blockingState.state.token,
                                        readOnly,
                                        if (blockedLabel != null) autostopState.value else null,
                                        blockedLabel ?: "",
                                        onTap,
                                        this::createOfflineDeadlineRule,
                                        {
                                            // The removal goes through the request queue and
                                            // targets the controller given to this action,
                                            // not this view's id.
                                            blockingViewModel.requests.enqueue {
                                                screentimeViewModel.load(
                                                    controller
                                                )
                                            }
                                        }
                                    )
                                )
                            }
                            // Timetable views for pendingIds go ahead of the other pending rules,
                            // the same way as the two passes above.
                            pending.forEach { id ->
                                loadedLayout.addView(
                                    TimetableView(
                                        context,
                                        id,
                                        pendingDeadlines[id]!!,
                                        blockingState.state.blockingModel,
                                        readOnly,
                                        this::createOfflineDeadlineRule
                                    )
                                )
                            }
                            // Iterates the LinkedHashMap, so the remaining deadlines keep their
                            // insertion order.
                            existingDeadlines.entries.forEach { (id, deadline) ->
                                if (id !in deletedRules) {
                                    loadedLayout.addView(
                                        DeadlineView(
                                            context,
                                            scope,
                                            id,
                                            deadline,
                                            blockingState.state.blockingModel,
                                            readOnly,
                                            blockingState.enabled,
                                            deleteRule
                                        )
                                    )
                                }
                            }
                            // Remaining timers skip ids already drawn from offlineIds and get an
                            // empty label, though they still get the autostop value when
                            // blockedLabel is non-null.
                            offlineDeadlines.entries.forEach { (id, timer) ->
                                if (id !in newRules) {
                                    loadedLayout.addView(
                                        TimerView(
                                            context,
                                            blockingViewModel,
                                            scope,
                                            id,
                                            timer,
                                            blockingState.state.blockingModel,
                                            blockingState.state.token,
                                            readOnly,
                                            if (blockedLabel != null) autostopState.value else null,
                                            "",
                                            onTap,
                                            this::createOfflineDeadlineRule,
                                            {
                                                // Same queued reload through the captured controller
                                                // as for the timers drawn first.
                                                blockingViewModel.requests.enqueue {
                                                    screentimeViewModel.load(
                                                        controller
                                                    )
                                                }
                                            }
                                        )
                                    )
                                }
                            }
                            // Last pass: pending rules whose ids were not already drawn from
                            // pendingIds, in map insertion order.
                            pendingDeadlines.entries.forEach { (id, timetable) ->
                                if (id !in pending) {
                                    loadedLayout.addView(
                                        TimetableView(
                                            context,
                                            id,
                                            timetable,
                                            blockingState.state.blockingModel,
                                            readOnly,
                                            this::createOfflineDeadlineRule
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        // Reached when no rules exist and the flag stayed false, for example a set
                        // target with an empty deleteIds but empty maps and the flag arriving
                        // false never happens; it needs some id set non-empty with all maps empty,
                        // which also triggers the Snackbar check above.
                        loadedLayout!!.visibility = View.GONE
                        failedLayout!!.visibility = View.GONE
                        loadingLayout!!.visibility = View.GONE
                        placeholderLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
