package com.talrivio.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.nudity.sync.SessionsSyncBlock
import com.talrivio.util.ContextTools
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionsRepoWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    val contextTools = ContextTools(appContext)

    override suspend fun doWork(): Result {
        val ctx = contextTools.context
        // The sync runs in the worker's scope, so success is reported only once it completes,
        // and stopping the worker cancels it.
        return try {
            withContext(Dispatchers.IO) {
                SessionsSyncBlock(ctx).run()
            }
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
