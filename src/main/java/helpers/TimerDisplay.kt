package helpers

/**
 * What a timer shows now: whether it runs, whether it applies today, and the seconds left today.
 */
class TimerDisplay(val running: Boolean, val activeToday: Boolean, val remainingSecs: Long) {
    /** "1:02:05" left, "00:00:00" when used up; null when the timer does not apply today. */
    val text: String?
        get() {
            if (!activeToday) return null
            if (remainingSecs <= 0) return "00:00:00"
            val hours = remainingSecs / 3600
            val minutes = remainingSecs % 3600 / 60
            val secs = remainingSecs % 60
            return "$hours:" + minutes.toString().padStart(2, '0') + ":" + secs.toString().padStart(2, '0')
        }
}
