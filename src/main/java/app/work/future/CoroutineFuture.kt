package app.work.future

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

/**
 * An implementation of [v5.a_2]<[R]> backed by a [Job]: the future is cancelled when the job
 * is cancelled and fails when the job fails.
 *
 * @param deferred The job whose completion this future follows.
 *
 * @see Job
 * @see v5.a_2
 */
class CoroutineFuture<R>(deferred: Job) : v5.a_2<R> {
    /**
     * Every future operation forwards here; FutureCancelCallback settles it when the job ends.
     */
    internal val delegate = s2.c_2<R>()

    init {
        // Registered at construction so job cancellation or failure reaches delegate; the
        // unchecked cast is allowed because generics are erased.
        deferred.invokeOnCompletion(FutureCancelCallback(this as CoroutineFuture<Any?>))
    }

    override fun a(runnable: Runnable, executor: Executor) {
        delegate.a(runnable, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return delegate.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return delegate.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return delegate.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        // Cancelled means delegate's a holds an s2.a_2.b_2 instance.
        val future = delegate.a
        return future is s2.a_2.b_2
    }

    override fun isDone(): Boolean {
        return delegate.isDone()
    }
}
