package com.talrivio.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.nudity.sync.SyncHolders
import com.talrivio.repo.SocialMediaMonitoringSync
import com.talrivio.util.ContextTools
import kotlinx.coroutines.launch

class SocialMediaMonitoringRepoWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    val contextTools = ContextTools(appContext)

    override suspend fun doWork(): Result {
        val context = contextTools.context
        // The sync starts in SyncHolders.supervisorBlocks, so success is reported before it runs
        // and its lifetime is not tied to this worker.
        SyncHolders.supervisorBlocks.launch {
            SocialMediaMonitoringSync(context)
        }
        return Result.success()
    }
}
