package com.talrivio

import android.content.Intent
import com.talrivio.host.Host
import com.talrivio.persistence.AppDatabase
import com.talrivio.persistence.entity.DbSession
import com.talrivio.util.libscreenshotter.scheduler.ScreenCapturerService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScreenSessionsTest {
    private val app get() = Host.app

    private fun waitFor(check: (DbSession) -> Boolean): DbSession {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            AppDatabase.getInstance(app).sessionDao().getAll().firstOrNull(check)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no such session")
    }

    @Test
    fun aSessionIsRecordedWhileTheScreencastRunsAndItsEndReachesTheServer() {
        Host.pair()

        // The screencast holds the session manager; an unlocked screen starts a session.
        app.startForegroundService(Intent(app, ScreenCapturerService::class.java))
        Host.idle()
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        val opened = waitFor { it.remoteId != -1L }

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        waitFor { it.id == opened.id && it.endTimestamp != 0L }
        waitFor { it.id == opened.id && it.endTimestampSynced }
        assertTrue(Host.server.sessionEnded(opened.remoteId))
    }
}
