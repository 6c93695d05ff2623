package com.talrivio.workers

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.talrivio.network_api.entities.location.Location
import com.talrivio.persistence.AppDatabase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Woken by LocationWakeReceiver: waits for one location fix from GpsTrackingService
 * (LocationWaitCoroutine), stops listening (LocationUpdateCoroutine) and stores the fix in the
 * locations table. Without a fix within WAIT_MILLIS nothing is stored.
 */
class LocationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private val received = CompletableDeferred<android.location.Location>()

    fun onSuccess(location: android.location.Location) {
        received.complete(location)
    }

    override suspend fun doWork(): Result {
        // LiveData observers are added and removed on the main thread.
        withContext(Dispatchers.Main) { LocationWaitCoroutine(this@LocationWorker).invokeSuspend(Unit) }
        val location = try {
            withTimeoutOrNull(WAIT_MILLIS) { received.await() }
        } finally {
            withContext(Dispatchers.Main) { LocationUpdateCoroutine(this@LocationWorker).invokeSuspend(Unit) }
        }
        location ?: return Result.failure()

        val connectivity = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val networkType = connectivity.activeNetworkInfo?.type ?: -1
        AppDatabase.getInstance(applicationContext).locationDao().insertAll(
            Location(
                lat = location.latitude,
                lon = location.longitude,
                time = location.time,
                networkType = networkType,
                accuracy = location.accuracy.toDouble()
            )
        )
        return Result.success()
    }

    /** Observes with a function; two wrappers of the same function are equal, so either removes it. */
    data class LiveDataObserverWrapper(private val onChanged: (android.location.Location) -> Unit) :
        Observer<android.location.Location> {
        override fun onChanged(value: android.location.Location) = onChanged.invoke(value)
    }

    companion object {
        private const val WAIT_MILLIS = 120_000L
    }
}
