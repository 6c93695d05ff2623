package app.work.future

import java.util.concurrent.CancellationException

/**
 * A completion handler passed to [kotlinx.coroutines.Job.invokeOnCompletion] that requires the
 * [CoroutineFuture] to be done when the job completed normally, cancels it when the job was
 * cancelled and otherwise sets the failure's cause (or the failure itself) as its exception.
 */
class FutureCancelCallback(
        private val future: CoroutineFuture<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Other failures pass their cause when there is one, otherwise the failure itself.
        when (e) {
            // Normal completion must already have settled the future, or require throws
            // IllegalArgumentException.
            null -> require(future.delegate.isDone)
            is CancellationException -> future.delegate.cancel(true)
            else -> future.delegate.j(e.cause ?: e)
        }
    }
}
