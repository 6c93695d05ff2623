/*
 * Runnable that does one of two jobs, chosen by the constructor that built it. Built from a
 * TimerView, it serializes the view's timer spec to JSON and uses Helpers to turn it, with the
 * rules' timezone, into a TimerDisplay that it pushes into the view. Built from a frame metrics
 * collector and a Sentry logger, it only checks that Choreographer.getInstance succeeds and logs
 * an error otherwise.
 */
package app.screentime.ui;

import android.view.Choreographer;

import app.guard.BlockingGson;

import helpers.Helpers;
import helpers.TimerDisplay;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

public final class DisplayRefreshRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DisplayRefreshRunnable(TimerView timerView) {
        this.kind = 0;
        this.target = timerView;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;

        // kind 0 refreshes a timer view, kind 1 checks that a Choreographer is available
        switch (kind) {
            case 0:
                TimerView timerView = (TimerView) obj;
                TimerDisplay timerDisplay = Helpers.getTimerDisplay(BlockingGson.getGson().toJson(timerView.timerSpec),
                        timerView.blocking.screentimeRules.timezone);

                timerView.updateTimeText(timerDisplay);
                break;
            default:
                // Any kind other than 0 treats the target as the logger; the collector argument is
                // not stored.
                ILogger logger = (ILogger) obj;
                try {
                    Choreographer.getInstance();
                } catch (Throwable e) {
                    logger.log(SentryLevel.ERROR,
                            "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                            e);
                }
        }
    }

    public DisplayRefreshRunnable(io.sentry.android.core.internal.util.SentryFrameMetricsCollector source, ILogger logger) {
        this.kind = 1;
        this.target = logger;
    }
}
