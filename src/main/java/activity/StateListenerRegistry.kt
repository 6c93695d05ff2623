package activity

import app.pool.a_2

/**
 * Listeners stay registered until removed with the same instance.
 */
interface StateListenerRegistry {
    fun addStateListener(listener: a_2<ConfigurationEvent>)
    fun removeStateListener(listener: a_2<ConfigurationEvent>)
}
