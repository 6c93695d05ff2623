package core

/**
 * The counters the controller keeps by name (ServiceController.getCounter and setCounter),
 * each in the default preferences under its lower-case name.
 */
enum class PreferenceCounter(private val defaultValue: Int) {
    LAUNCHES(0);

    fun defaultValue(): Int = defaultValue
}
