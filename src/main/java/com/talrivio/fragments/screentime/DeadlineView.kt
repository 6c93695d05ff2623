/*
 * Shows one deadline rule as a colored card whose text summarizes the rule and counts down to its
 * expiry. A coroutine on the given scope redraws the text every minute. It starts at construction
 * and again on window attach, and it is cancelled on detach. Tapping the card opens an explanation
 * dialog, and admins can also delete the deadline through either the online or the offline
 * callback.
 */
package com.talrivio.fragments.screentime

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.network_api.entities.categoriesv2.Deadline
import com.talrivio.util.ContextTools
import com.talrivio.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeadlineView(context: Context,
                   private val scope: CoroutineScope,
                   private var deadline: Deadline,
                   private val accountTimezone: String,
                   isAdmin: Boolean, isOffline: Boolean,
                   onDelete: (id: Long) -> Unit,
                   onDeleteOffline: (id: Long) -> Unit
) : LinearLayout(context) {
    private val tools = ContextTools(context)
    private var text: TextView? = null
    private var root: MaterialCardView? = null
    /**
     * Holds the running refresh loop, or null when none runs, so refreshOnInterval starts at most
     * one loop at a time.
     */
    private var refreshJob: Job? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_deadline, this, true)
        val customRules = deadline.customRules
        val (bgColor, fgColor) = tools.getCustomRulesColorPair(customRules)
        text = findViewById(R.id.text)
        text!!.setTextColor(fgColor)
        root = findViewById(R.id.root)
        root!!.setCardBackgroundColor(bgColor)
        root!!.setOnClickListener {
            // Admins get a delete option when online, and when offline only for deadlines with a
            // negative id. Everyone else gets the read-only explanation.
            if (isAdmin && (!isOffline || deadline.id < 0)) {
                MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.rule)
                        .setMessage(R.string.deadline_explanation_admin)
                        .setNegativeButton(R.string.dismiss) { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton(R.string.delete) { dialog, _ ->
                            dialog.dismiss()
                            // The same offline flag that gated the dialog decides which callback
                            // receives the id.
                            if (isOffline) {
                                onDeleteOffline(deadline.id)
                            } else {
                                onDelete(deadline.id)
                            }
                        }.show()
            } else {
                MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.rule)
                        .setMessage(R.string.deadline_explanation)
                        .show()
            }
        }
        updateText()
        refreshOnInterval()
    }

    private fun updateText() {
        text?.text = Util.getCustomRulesSummary(deadline.customRules) + ". Expires ${fmtTime()}."
    }

    private fun fmtTime(): String {
        // For example, an expiry of 1,000 s becomes 1,010,000 ms. That time is then described
        // relative to now at minute resolution.
        return DateUtils.getRelativeTimeSpanString(
                (deadline.expiry + 10) * 1000, // expiry is in seconds; shifted by ten seconds before formatting
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }

    private fun refreshOnInterval() {
        if (refreshJob == null) {
            refreshJob = scope.launch {
                while (true) {
                    // Waits a full minute before the first redraw, because init has already drawn
                    // the text once.
                    delay(60000)
                    // post runs the update on the view's UI thread, whatever dispatcher the scope
                    // uses.
                    post {
                        updateText()
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        refreshOnInterval()
    }

    override fun onDetachedFromWindow() {
        // Clearing the handle lets a later attach start a fresh loop.
        refreshJob?.cancel()
        refreshJob = null
    }
}
