/*
 * Exposes mainThread, a HandlerScheduler that posts to the main looper, built when the class loads
 * from MainHolder and checked for null.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

public final class AndroidSchedulers {
    public static final HandlerScheduler mainThread;

    static {
        HandlerScheduler scheduler;
        try {
            scheduler = MainHolder.scheduler;
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            // Any failure while building the scheduler is rethrown through n9.a_2.a.
            throw n9.a_2.a(e);
        }
        mainThread = scheduler;
    }

    public static final class MainHolder {
        /**
         * The handler is bound to the main looper, so every task scheduled here runs on the main
         * thread.
         */
        public static final HandlerScheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
