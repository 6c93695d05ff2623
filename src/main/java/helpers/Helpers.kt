package helpers

import app.guard.BlockingGson
import com.talrivio.network_api.entities.blockingv2.TimerSpec
import java.time.ZoneId
import java.time.ZonedDateTime

object Helpers {
    /**
     * The display of a timer (TimerSpec JSON) now, in the rules' timezone. Day keys: "0" Monday to
     * "6" Sunday, "weekday", "weekend", "*".
     */
    @JvmStatic
    fun getTimerDisplay(timerJson: String, timezone: String): TimerDisplay {
        val timer = BlockingGson.gson.fromJson(timerJson, TimerSpec::class.java)
        val weekDay = ZonedDateTime.now(ZoneId.of(timezone)).dayOfWeek.ordinal
        val days = setOf("*", if (weekDay < 5) "weekday" else "weekend", weekDay.toString())
        val status = timer.runningStatuses?.get(0) ?: timer.runningStatuses?.values?.firstOrNull()
        val running = status?.isRunning == true
        var remaining = timer.maxTimeSecs - (status?.secsSoFar ?: 0)
        if (running) remaining -= System.currentTimeMillis() / 1000 - status!!.lastStart
        return TimerDisplay(running, timer.day in days, remaining)
    }
}
