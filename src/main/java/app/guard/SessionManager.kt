package app.guard

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import api.ApiClient
import app.nudity.sync.Sessions
import app.screen.ScreenState
import com.talrivio.persistence.AppDatabase
import com.talrivio.util.ServiceController
import com.talrivio.workers.SessionsRepoWorker
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tracks screen sessions while at least one caller holds it. Only the first context passed to
 * getInstance is kept.
 */
class SessionManager private constructor(context: Context) {
    private val store: ScreenStateMonitor =
        ScreenStateMonitor.getInstance(context)
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    private var screenOnCount = 0
    private val sessionIdCache = Observable<Long?>(null)
    private var sessionJob: Job? = null

    fun acquire() {
        synchronized(this) {
            // Subscribes only on the zero-to-one transition, so repeated acquires add a single
            // listener.
            val hadZero = screenOnCount <= 0
            screenOnCount++
            if (screenOnCount > 0 && hadZero) {
                store.screenReceiver.observable.subscribe(::onNewScreenState)
            }
        }
    }

    fun release(ctx: Context) {
        synchronized(this) {
            // Only the one-to-zero transition unsubscribes and ends the current session.
            val hadOne = screenOnCount > 0
            screenOnCount--
            if (screenOnCount <= 0 && hadOne) {
                store.screenReceiver.observable.unsubscribe(::onNewScreenState)
                endSession(ctx)
            }
        }
    }

    fun onNewScreenState(arg: Pair<Context, ScreenState>?) {
        if (arg == null) {
            return
        }
        val (context, screenState) = arg

        // Any other state ends the session, including a screen that is on but locked.
        if (screenState == ScreenState.ON_AND_UNLOCKED) {
            newSession(context)
        } else {
            endSession(context)
        }
    }

    private fun newSession(context: Context) {
        scope.launch {
            // Starting, caching the id and syncing all happen under the Sessions lock, so
            // endSession never sees a half-started session.
            synchronized(Sessions) {
                val session = Sessions.start(context)
                sessionIdCache.set(session.id)
                Sessions.sync(context, session)

                // After one hour the session is ended remotely. This needs a remote id other than
                // -1 and a stored auth token, and errors are dropped.
                sessionJob = scope.launch {
                    delay(3_600_000L) // 1 hour in milliseconds

                    synchronized(Sessions) {
                        val updatedSession = Sessions.find(context, session.id) ?: return@launch
                        if (updatedSession.remoteId != -1L) {
                            val authToken = ServiceController(context)
                                .getStringPreference(PrefKey.AUTH_TOKEN) ?: return@launch
                            try {
                                ApiClient.getInstance().sessionApi
                                    .endSession("Bearer $authToken", updatedSession.remoteId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe({}, {})
                            } catch (ignored: Throwable) {
                            }
                        }
                    }
                }
            }
        }
    }

    private fun endSession(context: Context) {
        scope.launch {
            // In seconds. It is taken before waiting on the lock, so it records when the end was
            // requested.
            val currentTime = System.currentTimeMillis() / 1000
            synchronized(Sessions) {
                val sessionId = sessionIdCache.get()
                if (sessionId != null) {
                    // Stops the pending one-hour remote end.
                    sessionJob?.cancel()
                    AppDatabase.getInstance(context).sessionDao().updateEndTimestamp(sessionId, currentTime)
                    Sessions.find(context, sessionId)
                    // The sessions worker syncs the ended session: the server is sent its end.
                    WorkManager.getInstance(context).enqueueUniqueWork("com.talrivio.sessions_worker",
                        ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(SessionsRepoWorker::class.java))
                    sessionIdCache.set(0L)
                }
            }
        }
    }

    companion object {
        private var instance: SessionManager? = null

        fun getInstance(context: Context): SessionManager {
            synchronized(this) {
                if (instance == null) {
                    instance = SessionManager(context)
                }
                return instance!!
            }
        }
    }
}
