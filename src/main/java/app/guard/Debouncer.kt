package app.guard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class Debouncer<T>(
    private val waitMs: Long,
    private val scope: CoroutineScope,
    private val action: (T) -> Unit
) {
    private val latestId = AtomicInteger(0)
    private val pendingValue: AtomicReference<T?> = AtomicReference(null)
    private var job: Job? = null

    fun run(value: T) {
        pendingValue.set(value)
        job?.cancel()
        // callId equals the counter after this call's increment, e.g. the first run gets 1.
        val callId = latestId.getAndIncrement() + 1

        job = scope.launch {
            delay(waitMs)
            // Matches only if no later run bumped the counter, so only the last value within
            // waitMs reaches action.
            if (latestId.compareAndSet(callId, callId + 1)) {
                pendingValue.set(null)
                action(value)
            }
        }
    }

    // Runs a value still waiting now instead of after waitMs.
    fun finish() {
        job?.cancel()
        latestId.incrementAndGet()
        pendingValue.getAndSet(null)?.let(action)
    }

    fun cancel() {
        job?.cancel()
        pendingValue.set(null)
    }
}
