package app.guard

import java.util.concurrent.CopyOnWriteArrayList

/** A value that calls its subscribers each time it is set. */
class Observable<T>(@Volatile private var value: T) {
    private val subscribers = CopyOnWriteArrayList<(T) -> Unit>()

    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
        subscribers.forEach { it(newValue) }
    }

    fun subscribe(subscriber: (T) -> Unit) {
        subscribers.add(subscriber)
    }

    /** Equal function references (the same function of the same object) unsubscribe each other. */
    fun unsubscribe(subscriber: (T) -> Unit) {
        subscribers.remove(subscriber)
    }
}
