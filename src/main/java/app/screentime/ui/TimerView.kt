package app.screentime.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.guard.BlockingGson
import app.guard.ServiceControllerViewModel
import app.guard.describeRules
import app.main.ui.TimerClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.talrivio.R
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import com.talrivio.network_api.entities.blockingv2.TimerSpec
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken
import com.talrivio.util.ContextTools
import helpers.Helpers
import helpers.TimerDisplay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A card for one screentime timer of [BlockingModelResp]: what it applies to, the time left today
 * and a start/stop button. The older fragments/screentime/TimerView (categoriesv2) was its base.
 *
 * @param label the target app's name: shows the autostop checkbox and the "Open" snackbar action
 * @param clickAction opens the target app (the snackbar's action)
 * @param onOverride (timezone, timer id, timetable id) of an admin override
 * @param onRefresh reloads the rules after a start or stop
 */
@SuppressLint("ViewConstructor")
class TimerView(
    context: Context,
    @JvmField val viewModel: ServiceControllerViewModel,
    private val scope: CoroutineScope,
    @JvmField val timerId: Long,
    rules: RuleTypes,
    @JvmField val blocking: BlockingModelResp,
    @JvmField val token: SelfServiceToken?,
    isAdmin: Boolean,
    @JvmField val autostopLiveData: MutableLiveData<Boolean>?,
    @JvmField val label: CharSequence,
    @JvmField val clickAction: () -> Unit,
    onOverride: (String, Long, Long) -> Unit,
    private val onRefresh: () -> Unit,
) : LinearLayout(context) {
    @JvmField
    val timerSpec: TimerSpec = blocking.screentimeRules.timers[timerId]!!

    /** Set once a start or stop is asked for; the list is rebuilt after it. */
    @JvmField
    var timerRequested = false

    @JvmField
    var autostop = false

    @JvmField
    val startStopButton: MaterialButton

    private val tools = ContextTools(context)
    private val rulesColors = tools.getRuleColor(rules, blocking)
    private val root: MaterialCardView
    private val text: TextView
    private val timerText: TextView
    private val autoStop: MaterialCheckBox
    private var refreshJob: Job? = null

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_timer, this, true)

        root = findViewById(R.id.root)
        text = findViewById(R.id.text)
        timerText = findViewById(R.id.timer_text)
        startStopButton = findViewById(R.id.start_stop_button)
        autoStop = findViewById(R.id.autostop)

        // The checkbox is made visible and wired only when an app name is given.
        if (label != "") {
            autoStop.visibility = View.VISIBLE
            autoStop.text = context.getString(R.string.autostop_label, label)
            autoStop.setOnCheckedChangeListener(OwnerCheckedChangeListener(this))
        }

        startStopButton.setOnClickListener(TimerClickListener(this, 1))
        root.setOnClickListener(TimerOverrideClickListener(isAdmin, this, onOverride))

        text.text = describeRules(rules, blocking) + " " + timerDescription()
        updateTimeText(currentDisplay())
        refreshOnInterval()
    }

    /** "for 1h30m a day on weekdays." */
    private fun timerDescription(): String {
        val day = when (timerSpec.day) {
            "*" -> context.getString(R.string.all_days)
            "weekday" -> context.getString(R.string.weekdays)
            "weekend" -> context.getString(R.string.weekend_days)
            else -> tools.dayName(timerSpec.day)
        }
        val hours = timerSpec.maxTimeSecs / 3600
        val minutes = timerSpec.maxTimeSecs % 3600 / 60
        return "for " + (if (hours > 0) "${hours}h" else "") + (if (minutes > 0) "${minutes}m" else "") + " on $day."
    }

    private fun currentDisplay(): TimerDisplay =
        Helpers.getTimerDisplay(BlockingGson.gson.toJson(timerSpec), blocking.screentimeRules.timezone)

    /** Reloads the rules; the list is rebuilt with the timer's new state. */
    fun refresh() = onRefresh()

    /** Time left, colours and the start/stop button for [display]. */
    fun updateTimeText(display: TimerDisplay) {
        timerText.text = display.text ?: context.getString(R.string.inactive)
        val (bg, fg) = if (display.text == null) {
            val background = TypedValue()
            val foreground = TypedValue()
            context.theme.resolveAttribute(R.attr.colorSurfaceVariant, background, true)
            context.theme.resolveAttribute(R.attr.colorOnSurfaceVariant, foreground, true)
            Pair(background.data, foreground.data)
        } else rulesColors
        root.setCardBackgroundColor(bg)
        text.setTextColor(fg)
        timerText.setTextColor(fg)
        if (!timerRequested) {
            // Disabled when the timer does not apply today or no time remains.
            startStopButton.isEnabled = display.text != null && display.remainingSecs > 0
            if (display.running) {
                startStopButton.icon = context.getDrawable(R.drawable.stop)
                startStopButton.text = context.getText(R.string.stop_timer)
            } else {
                startStopButton.icon = context.getDrawable(R.drawable.play)
                startStopButton.text = context.getText(R.string.start_timer)
            }
        }
    }

    private fun refreshOnInterval() {
        if (refreshJob == null) {
            refreshJob = scope.launch {
                while (true) {
                    delay(1000)
                    post(DisplayRefreshRunnable(this@TimerView))
                }
            }
        }
    }

    private fun setAutostop(v: Boolean) {
        autoStop.isChecked = v
    }

    private val autostopObserver = androidx.lifecycle.Observer<Boolean> { setAutostop(it) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshOnInterval()
        autostopLiveData?.observeForever(autostopObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        refreshJob?.cancel()
        refreshJob = null
        autostopLiveData?.removeObserver(autostopObserver)
    }

    companion object {
        const val NONE = 0
    }
}
