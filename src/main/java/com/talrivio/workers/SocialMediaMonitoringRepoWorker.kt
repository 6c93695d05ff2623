package com.talrivio.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.talrivio.repo.SocialMediaMonitoringSync
import com.talrivio.util.ContextTools
import kotlinx.coroutines.CancellationException

class SocialMediaMonitoringRepoWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    val contextTools = ContextTools(appContext)

    override suspend fun doWork(): Result {
        val context = contextTools.context
        // The sync runs within this worker, so its result and cancellation follow the work.
        try {
            SocialMediaMonitoringSync(context)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.retry()
        }
        return Result.success()
    }
}
