package com.talrivio.fragments.enter_pin

import androidx.lifecycle.Observer

internal class ObserverWrapper<T : Any>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ObserverWrapper<*>) {
            function == other.function
        } else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
