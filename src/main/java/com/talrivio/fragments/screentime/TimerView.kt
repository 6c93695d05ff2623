/*
 * A card that shows one screen-time timer for a schedule day, with a live countdown and a button
 * to start or stop it. The constructor inflates the layout, wires the click handlers, draws the
 * card once and starts a one-second loop that refreshes only the countdown text. Starting or
 * stopping goes through AppBlockingService when an instance exists; otherwise it sends a PUT
 * request and then re-fetches the timer over the network. Attaching to a window restarts the
 * countdown loop and links the autostop checkbox to the shared LiveData; detaching cancels the
 * loop and unlinks it. A second tap is ignored until the first start or stop request finishes.
 */
package com.talrivio.fragments.screentime

import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.google.android.material.snackbar.Snackbar
import com.google.gson.reflect.TypeToken
import com.talrivio.R
import com.talrivio.network_api.ApiClientImpl
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Timer
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import com.talrivio.services.AppBlockingService
import com.talrivio.util.ContextTools
import com.talrivio.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.floor
import kotlin.math.round

class TimerView(
    context: Context,
    private val scope: CoroutineScope,
    private var timer: Timer,
    private val tz: String,
    private var token: SelfServiceToken?,
    isAdmin: Boolean,
    private val autostopLiveData: MutableLiveData<Boolean>?,
    private val autostopAppName: CharSequence,
    private val onFinish: () -> Unit,
    onCreateDeadline: (CategoriesRules, String) -> Unit,
    onCreateOfflineDeadline: (String, Long, Long) -> Unit,
    private val refresh: () -> Unit
) : LinearLayout(context) {
    /**
     * Holds the countdown loop. It is null whenever no loop is running, so refreshOnInterval can
     * tell whether to launch one.
     */
    private var refreshJob: Job? = null
    private val tools = ContextTools(context)

    private val autoStop: MaterialCheckBox
    private val text: TextView
    private val timerText: TextView

    private val root: MaterialCardView

    private val startStop: MaterialButton

    /**
     * Is true while a start or stop request is in progress. startStopTimer sets it and onDone
     * clears it.
     */
    private val isUpdating = AtomicBoolean()

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_timer, this, true)

        autoStop = findViewById(R.id.autostop)
        // The autostop checkbox is shown only when an app name was given. Each toggle is posted to
        // the shared LiveData.
        if (autostopAppName != "") {
            autoStop.visibility = View.VISIBLE
            autoStop.text = "Stop timer 1 minute after I close $autostopAppName"
            autoStop.setOnCheckedChangeListener { _, b ->
                autostopLiveData?.postValue(b)
            }
        }

        text = findViewById(R.id.text)
        timerText = findViewById(R.id.timer_text)

        root = findViewById(R.id.root)
        startStop = findViewById(R.id.start_stop_button)

        startStop.setOnClickListener { startStopTimer() }
        root.setOnClickListener {
            if (isAdmin) {
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.timer)
                    .setMessage(R.string.timer_explanation_admin)
                    .setNegativeButton(R.string.dismiss) { d, _ -> d.dismiss() }
                    .setPositiveButton(R.string.override) { d, _ ->
                        d.dismiss()
                        // Without a self-service token, the override falls back to an offline
                        // deadline built from the timer id and 0. With a token, the timer's custom
                        // rules are passed instead.
                        if (this.token == null) {
                            onCreateOfflineDeadline(tz, timer.id, 0)
                        } else {
                            onCreateDeadline(timer.customRules, tz)
                        }
                    }
                    .show()
            } else {
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.timer)
                    .setMessage(R.string.timer_explanation)
                    .show()
            }
        }
        updateDisplay()
        // onAttachedToWindow calls this again, but the null check on refreshJob keeps that from
        // starting a second loop.
        refreshOnInterval()
    }

    private fun startStopTimer() {
        // Returns at once if a request is already running, so double taps send only one request.
        if (!isUpdating.compareAndSet(false, true)) return

        val willRun = !timer.isRunning
        // Redraws the card on the UI thread and clears the busy flag. When a timer has just been
        // started for a named app, it also offers a Snackbar that calls onFinish.
        val onDone = {
            this@TimerView.post {
                updateDisplay()
                if (autostopAppName != "" && willRun) {
                    Snackbar
                        .make(this, R.string.app_unblocked, Snackbar.LENGTH_LONG)
                        .setAction("Open $autostopAppName") { onFinish() }
                        .show()
                }
            }
            isUpdating.set(false)
        }
        // When the blocking service is available, the start or stop is handled locally and the
        // network path below is skipped. The timer field itself is not replaced here. The caller's
        // refresh callback runs after the redraw.
        AppBlockingService.getInstance()?.let {
            if (willRun) {
                it.startOfflineTimer(timer.id)
            } else {
                it.stopOfflineTimer(timer.id)
            }
            onDone()
            return refresh()
        }

        val onErr = {
            AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(R.string.timer_start_stop_error)
                .show()
            onDone()
        }

        val buttonProgressSpec = CircularProgressIndicatorSpec(
            context,
            null,
            0,
            R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall
        )
        // Shows a spinner on the button while the request runs. updateDisplay later replaces it
        // with the play or stop icon.
        val drawable = IndeterminateDrawable.createCircularDrawable(context, buttonProgressSpec)
        startStop.icon = drawable
        val reloadTimer = {
            ApiClientImpl.getInstance()
                .getTimerSelfService(this.token, timer.id)
                .subscribe(
                    {
                        try {
                            // use closes the response body even when parsing throws. The catch
                            // then reports the error through onErr.
                            it.body().use { body ->
                                if (it.code() == 200) {
                                    val o: MetaResp<Timer> = Util.gson.fromJson(
                                        body!!.string(),
                                        object : TypeToken<MetaResp<Timer>>() {}.type
                                    )
                                    // Replaces the local timer with the server copy, so the redraw
                                    // in onDone shows the new running state.
                                    timer = o.spec as Timer
                                    onDone()
                                } else {
                                    onErr()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onErr()
                        }
                    },
                    { e ->
                        e.printStackTrace()
                        onErr()
                    }
                )
        }
        ApiClientImpl.getInstance()
            .putTimerRunningSelfService(this.token, timer.id, willRun)
            .subscribe(
                { response ->
                    try {
                        response.body().use {
                            // Status 201 and status 409 both lead to re-fetching the timer, so the
                            // display follows the server state. Any other status shows the error
                            // dialog.
                            if (response.code() == 201 || response.code() == 409) {
                                reloadTimer()
                            } else {
                                onErr()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onErr()
                    }
                },
                { e ->
                    e.printStackTrace()
                    onErr()
                }
            )
    }

    private fun updateDisplay() {
        text.text = getTimerDescription()
        updateTimerText()

        // Example: maxTimeSecs 3600, secsSoFar 600, running and started 100 s ago gives 2900
        // remaining, so the card counts as restricting.
        var remainingTimeSecs = timer.maxTimeSecs - timer.secsSoFar
        if (timer.isRunning) {
            remainingTimeSecs -= (System.currentTimeMillis() / 1000) - timer.lastStart
        }
        val restricting = timer.isRunning && remainingTimeSecs > 0
        // When the timer is not actively limiting, the colours come from the inverse of the custom
        // rules.
        val rules = if (restricting) timer.customRules else timer.customRules.inverse
        val (bgColor, fgColor) = tools.getCustomRulesColorPair(rules)

        // This depends on updateTimerText having just run above. The button and the neutral
        // colours key off the "inactive" text it writes.
        val showInactive = timerText.text == this.context.getString(R.string.inactive)
        // The button is disabled on days the timer does not apply and once no time is left.
        startStop.isEnabled = !showInactive && remainingTimeSecs > 0

        val bg: Int
        val fg: Int
        if (showInactive) {
            // Inactive cards use the theme's surface-variant colours instead of the colours for
            // the rules.
            val wut = TypedValue()
            val color = TypedValue()
            context.theme
                .resolveAttribute(R.attr.colorSurfaceVariant, wut, true)
            bg = wut.data
            context.theme
                .resolveAttribute(R.attr.colorOnSurfaceVariant, color, true)
            fg = color.data
        } else {
            bg = bgColor
            fg = fgColor
        }
        root.setCardBackgroundColor(bg)
        text.setTextColor(fg)
        timerText.setTextColor(fg)
        if (timer.isRunning) {
            startStop.icon = context.getDrawable(R.drawable.stop)
            startStop.text = context.getText(R.string.stop_timer)
        } else {
            startStop.icon = context.getDrawable(R.drawable.play)
            startStop.text = context.getText(R.string.start_timer)
        }
    }

    private fun getTimerDescription(): String {
        val day =
            when (timer.day) {
                "*" -> R.string.all_days
                "weekday" -> R.string.weekdays
                "weekend" -> R.string.weekend_days
                "0" -> R.string.saturday
                "1" -> R.string.sunday
                "2" -> R.string.monday
                "3" -> R.string.tuesday
                "4" -> R.string.wednesday
                "5" -> R.string.thursday
                "6" -> R.string.friday
                else -> 0
            }
        val rules = Util.getCustomRulesSummary(timer.customRules)

        // Example: maxTimeSecs 5400 gives 1 hour and 30 minutes, so the text reads "for 1 hours
        // and 30 minutes only." With a whole number of hours the minutes part is dropped.
        val hours = floor((timer.maxTimeSecs / 60.0 / 60.0)).toInt()
        val minutesInt = getTimerMinutes()
        val minutes =
            if (minutesInt > 0) {
                " and $minutesInt minutes "
            } else {
                ""
            }
        return "On ${resources.getText(day)} $rules for $hours hours ${minutes}only."
    }

    /**
     * Returns the minutes left over after whole hours. For 5400 s that is (5400 − 3600) / 60 = 30.
     */
    private fun getTimerMinutes(): Int {
        val timeSecs = timer.maxTimeSecs.toDouble()
        val hours = floor((timeSecs / 60.0 / 60.0))
        val minutes = (timeSecs - hours * 60 * 60) / 60
        return floor(minutes).toInt()
    }

    private fun updateTimerText() {
        timerText.text = getTimerText()
    }

    private fun getTimerText(): String {
        // 0 = Saturday, 1 = Sunday, 2..6 = Monday..Friday
        var dayInt = LocalDateTime
            .now(ZoneId.of(tz))
            .dayOfWeek
            .value
            .plus(1)
        // dayOfWeek runs 1 (Monday) to 7 (Sunday), so adding 1 gives 2 to 8. Saturday's 7 wraps to
        // 0 and Sunday's 8 wraps to 1, while Monday becomes 2.
        if (dayInt > 6) {
            dayInt -= 7
        }
        // The timer applies today if its day is "*", the matching "weekday" or "weekend" group, or
        // today's own digit.
        val days = mutableSetOf("*")
        days.add(if (dayInt >= 2) "weekday" else "weekend")
        days.add(dayInt.toString())
        if (!days.contains(timer.day)) {
            return context.getString(R.string.inactive)
        }

        var remainingTimeSecs = (timer.maxTimeSecs - timer.secsSoFar).toDouble()
        if (timer.isRunning) {
            remainingTimeSecs -= (System.currentTimeMillis() / 1000) - timer.lastStart
        }
        // Once the time is used up, the text stays at zero rather than going negative.
        if (remainingTimeSecs <= 0) return "00:00:00"
        // Example: 3725 s left gives 1 hour, then 125 s gives 2 minutes, then 5 s, so the text is
        // "1:02:05". Minutes and seconds are padded to two digits but hours are not.
        val hours = floor((remainingTimeSecs / 60.0 / 60.0))
        remainingTimeSecs -= hours * 60 * 60
        val minutes = floor(remainingTimeSecs / 60)
        remainingTimeSecs -= minutes * 60
        val secs = remainingTimeSecs

        var result = round(hours).toInt().toString() + ":"
        val minutesString = round(minutes).toInt().toString()
        result += (if (minutesString.length < 2) "0$minutesString" else minutesString) + ":"
        result += if (secs.toInt().toString().length < 2) {
            "0" + secs.toInt().toString()
        } else {
            secs.toInt().toString()
        }
        return result
    }

    private fun refreshOnInterval() {
        if (refreshJob == null) {
            refreshJob =
                scope.launch {
                    while (true) {
                        // Runs inside the given scope, and post moves each update onto the view's
                        // UI thread. Only the countdown text changes each second; colours and the
                        // button are updated only through updateDisplay.
                        delay(1000)
                        post { updateTimerText() }
                    }
                }
        }
    }

    /**
     * Copies a value from the shared LiveData into the checkbox, so every timer card for the same
     * app shows the same autostop choice.
     */
    private fun setAutostop(v: Boolean) {
        autoStop.setCheckedState(
            if (v) {
                MaterialCheckBox.STATE_CHECKED
            } else {
                MaterialCheckBox.STATE_UNCHECKED
            }
        )
    }

    override fun onAttachedToWindow() {
        // Brings the countdown up to date at once rather than waiting up to a second for the loop.
        updateTimerText()
        refreshOnInterval()
        // observeForever has no lifecycle owner, so the observer is removed again in
        // onDetachedFromWindow.
        autostopLiveData?.observeForever(::setAutostop)
    }

    override fun onDetachedFromWindow() {
        refreshJob?.cancel()
        // Clearing the job lets refreshOnInterval start a fresh loop if the view is attached
        // again.
        refreshJob = null
        autostopLiveData?.removeObserver(::setAutostop)
    }
}
