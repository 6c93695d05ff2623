/*
 * Runs doWork and hands its result to the worker future's i, or any failure to its j.
 */
package app.work.future

import androidx.work.CoroutineWorker

private suspend fun CoroutineWorker.startWork() {
    future.runCatching {
        i(doWork())
    }.onFailure { t: Throwable ->
        future.j(t)
    }
}
