/*
 * Posts a refresh task for this view each minute, starting one minute after launch, until its
 * coroutine is cancelled.
 */
package app.screentime.ui

import app.tasks.RefreshTask
import kotlinx.coroutines.delay

suspend fun DeadlineView.refreshOnInterval() {
    delay(60_000L)
    while (true) {
        post(RefreshTask(1, this))
        delay(60_000L)
    }
}
