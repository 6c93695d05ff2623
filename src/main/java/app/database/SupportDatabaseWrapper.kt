/*
 * Declares the d_2 and DatabaseCallback members only to meet those contracts. close is marked
 * Synchronized, yet no member returns a usable value, and a() alone completes normally.
 */
package app.database

import u1.b_2
import u1.d_2

// Cannot be instantiated: the constructor and every member except a() throw.
class SupportDatabaseWrapper : d_2, DatabaseCallback {

    init {
        throw NullPointerException()
    }

    @Synchronized
    override fun close() {
        throw NullPointerException()
    }
    override fun Z(): b_2 = throw NullPointerException()
    override fun a(): d_2? = null
    override fun l0(): b_2 = throw NullPointerException()
    override val databaseName: String
        get() = throw NullPointerException()
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        throw NullPointerException()
    }
}
