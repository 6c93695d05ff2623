/*
 * Runs Runnables on an Android Handler. c posts one task directly, while a() returns a
 * HandlerWorker that tags its tasks with itself so its d() can cancel all of them at once. Each
 * task is wrapped in a ScheduledRunnable that can remove itself from the handler and sends any
 * thrown error to o9.a_2.b. The delay is always zero nanoseconds, which is 0 ms, so tasks run as
 * soon as the looper reaches them.
 */
package app.scheduler;

import a9.f_2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import f9.c_2;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends f_2 {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final c9.b_2 c(Runnable run) {
        TimeUnit unit = TimeUnit.NANOSECONDS;
        if (unit == null) throw new NullPointerException("unit == null");
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // Returning the wrapper lets the caller cancel the task through its d() before it runs.
        handler.postDelayed(scheduled, unit.toMillis(0L));
        return scheduled;
    }

    @Override
    public final f_2.b_2 a() {
        return new HandlerWorker(handler);
    }

    public static final class HandlerWorker extends f_2.b_2 {
        public final Handler handler;

        /**
         * Volatile, so a dispose on one thread is seen by a scheduling call on another.
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @SuppressLint("NewApi")
        @Override
        public final c9.b_2 a(f_2.a_2 run) {
            TimeUnit unit = TimeUnit.NANOSECONDS;
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                // Once disposed, new work is dropped and the shared c_2.INSTANCE handle is
                // returned.
                return c_2.INSTANCE;
            }

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);


            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.


            handler.sendMessageDelayed(message, unit.toMillis(0L));

            // Re-check disposed state for removing in case we were racing a call to d().
            if (disposed) {
                // Only this task needs removing here, since d() has already cleared the earlier
                // ones tagged with this worker.
                handler.removeCallbacks(scheduled);
                return c_2.INSTANCE;
            }

            return scheduled;
        }

        @Override
        public final void d() {
            disposed = true;

            // Remove all Runnables and Messages whose obj is 'this'.
            handler.removeCallbacksAndMessages(this);
        }
    }

    public static final class ScheduledRunnable implements Runnable, c9.b_2 {
        public final Handler handler;
        public final Runnable runnable;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public final void d() {
            // Removes the task only while it is still queued; one that has already started is not
            // stopped.
            handler.removeCallbacks(this);
        }

        @Override
        public final void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Errors go to o9.a_2.b instead of propagating into the handler's looper.
                o9.a_2.b(t);
            }
        }
    }
}
