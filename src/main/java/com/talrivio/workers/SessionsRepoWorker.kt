package com.talrivio.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.nudity.sync.SessionsSyncBlock
import com.talrivio.util.ContextTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SessionsRepoWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    val contextTools = ContextTools(appContext)

    override suspend fun doWork(): Result {
        val ctx = contextTools.context
        // The sync runs in GlobalScope rather than the worker's scope, so success is reported as
        // soon as it is launched, and stopping the worker does not cancel it.
        GlobalScope.launch(Dispatchers.IO) {
            SessionsSyncBlock(ctx).run()
        }
        return Result.success()
    }
}
