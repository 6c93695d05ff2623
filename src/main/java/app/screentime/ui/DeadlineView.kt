/*
 * Shows one screentime deadline as a coloured card whose text names the rules and the deadline's
 * expiry relative to now. The constructor inflates the layout, applies the rule type's colours,
 * wires clicks to a DeadlineClickListener and starts a once-a-minute refresh loop in the given
 * scope. The loop runs while the view is attached: detaching cancels it and reattaching starts it
 * again.
 */
package app.screentime.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.guard.describeRules
import com.google.android.material.card.MaterialCardView
import com.talrivio.R
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import com.talrivio.network_api.entities.blockingv2.DeadlineSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import core.MainThread

/**
 * UI for [BlockingModelResp]'s [DeadlineSpec]
 *
 * @param context Current context
 * @param blocking rule source
 * @param rules rule type
 * @param callback click callback
 */
@SuppressLint("ViewConstructor")
class DeadlineView(
        context: Context,
        private val scope: CoroutineScope,
        @JvmField val deadlineIndex: Long,
        private val rules: RuleTypes,
        private val blocking: BlockingModelResp,
        isAdmin: Boolean,
        hasDeadline: Boolean,
        callback: (Long) -> Unit
) : LinearLayout(context) {
    private val textView: TextView
    private var refreshJob: Job? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_deadline, this, true)

        // The colour pair is (background, text), and a RuleTypes without a color throws here.
        val (bgColor: Int, textColor: Int) = rules.color!!

        (findViewById(R.id.text) as TextView).run {
            textView = this
            setTextColor(textColor)
        }

        (findViewById(R.id.root) as MaterialCardView).run {
            setCardBackgroundColor(bgColor)
            setOnClickListener(
                    DeadlineClickListener(
                            isAdmin, hasDeadline, this@DeadlineView, callback))
        }

        updateText()

        // refreshJob has just been set to null, so construction always starts the loop;
        // onAttachedToWindow starts another only after a detach has cleared it.
        if (refreshJob == null)
            refreshJob = scope.launch { refreshOnInterval() }

    }

    /**
     * Update text
     */
    fun updateText() {
        // The text is always set through MainThread.runOnMain, whichever thread calls this.
        MainThread.runOnMain {
            // The expiry is in seconds: ten are added and the total is turned into milliseconds,
            // so an expiry of 1000 gives 1010000 ms. With a 60_000 ms minimum resolution the span
            // is reported in whole minutes. A deadlineIndex missing from the deadlines throws.
            textView.text = (describeRules(rules, blocking)
                    .plus(". Expires ")
                    .plus(DateUtils
                            .getRelativeTimeSpanString(
                                    blocking
                                            .run { screentimeRules.deadlines }
                                            .get(deadlineIndex)!!
                                            .run { expiry }
                                            .plus(10L)
                                            .times(1000L),
                                    System
                                            .currentTimeMillis(),
                                    60_000L))
                    .plus("."))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (refreshJob == null)
            refreshJob = scope.launch { refreshOnInterval() }
    }

    /**
     * Cancelling here stops the loop from posting refreshes to a view that is off screen. Clearing
     * the field lets the next attach start a new job.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (refreshJob != null) {
            refreshJob!!.cancel()
            refreshJob = null
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
