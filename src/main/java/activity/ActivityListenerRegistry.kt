package activity

import app.pool.a_2

/**
 * Listeners stay registered until removed with the same instance.
 */
interface ActivityListenerRegistry {
    fun addActivityListener(listener: a_2<ActivityEvent>)
    fun removeActivityListener(listener: a_2<ActivityEvent>)
}
