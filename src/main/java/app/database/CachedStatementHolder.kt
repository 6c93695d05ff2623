/*
 * Lends one lazily built g_2 to one caller at a time. Any caller that arrives while it is out gets
 * a separate g_2 built from getSql. release is what hands the shared one back.
 */
package app.database

import u1.g_2
import java.util.concurrent.atomic.AtomicBoolean

// Hands out one shared statement; while it is in use, a fresh one is compiled instead.
abstract class CachedStatementHolder(protected open val database: AppDatabase) {
    private val inUse: AtomicBoolean = AtomicBoolean(false)
    private val statement: g_2 by lazy {
        val sql = getSql()
        database.run {
            assertOpen()
            assertReady()
            openHelper.l0().x(sql)
        }
    }

    protected abstract fun getSql(): String

    fun acquire(): g_2 =
        if (database.run { assertOpen(); inUse.compareAndSet(false, true) }) {
            statement
        } else {
            val sql = getSql()
            database.run {
                assertOpen()
                assertReady()
                openHelper.l0().x(sql)
            }
        }

    fun release(stmt: g_2) {
        // This is an identity check. Only returning the shared instance clears inUse, and extra
        // instances leave the flag unchanged.
        if (stmt === statement) {
            inUse.set(false)
        }
    }
}
