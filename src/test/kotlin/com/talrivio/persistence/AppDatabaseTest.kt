package com.talrivio.persistence

import android.database.sqlite.SQLiteConstraintException
import com.talrivio.host.Host
import com.talrivio.persistence.entity.DbSession
import model.AppNoAutoStopEntry
import model.ExcludedAppEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db get() = AppDatabase.getInstance(Host.app)

    @Test
    fun exclusionAndNoAutoStopListsKeepToTheirOwnTablesAndSurviveAReopen() {
        db.excludedAppDao().insertAll(listOf(ExcludedAppEntry().also { it.appId = "org.example.browser" }))
        db.noAutoStopDao().insertAll(listOf(AppNoAutoStopEntry().also { it.appId = "org.example.maps" }))
        // The controller catches this to treat a second exclusion of one app as done.
        assertThrows(SQLiteConstraintException::class.java) { db.excludedAppDao().insertAll(listOf(ExcludedAppEntry().also { it.appId = "org.example.browser" })) }

        db.close()
        assertEquals(listOf("org.example.browser"), db.excludedAppDao().all.map { it.appId })
        assertEquals(0, db.excludedAppDao().getByAppId("org.example.maps").size)
        assertEquals(1, db.noAutoStopDao().getByAppId("org.example.maps").size)

        db.excludedAppDao().deleteByAppId("org.example.browser")
        db.noAutoStopDao().deleteByAppId("org.example.maps")
        assertEquals(0, db.excludedAppDao().all.size)
        assertEquals(0, db.noAutoStopDao().getByAppId("org.example.maps").size)
    }

    @Test
    fun sessionUpdatesChangeOnlyTheirColumnOfTheirRow() {
        val sessions = db.sessionDao()
        sessions.insertAll(arrayOf(session(1), session(2)))
        sessions.updateEndTimestamp(1, 1_700_000_500)
        sessions.updateRemoteId(1, 77)
        sessions.setEndTimestampSynced(1)

        val first = sessions.getById(1).single()
        assertEquals(1_700_000_500L, first.endTimestamp)
        assertEquals(77L, first.remoteId)
        assertTrue(first.endTimestampSynced)
        assertEquals(1_700_000_000L, first.startTimestamp)
        val second = sessions.getById(2).single()
        assertEquals(0L, second.endTimestamp)
        assertEquals(false, second.endTimestampSynced)
    }

    @Test
    fun nudityDetectionRowsAreReadAndDeletedById() {
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO nudity_detection (id, neutral, explicit, suggestive, timestamp, has_image) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(5, 0.9, 0.05, 0.05, 1_700_000_000L, 1))
        val dao = db.nudityDetectionDao()
        assertEquals(listOf(5), dao.all.map { it.id })
        dao.deleteById(5)
        assertEquals(0, dao.all.size)
    }

    private fun session(id: Long) = DbSession().also { it.id = id; it.startTimestamp = 1_700_000_000 }
}
