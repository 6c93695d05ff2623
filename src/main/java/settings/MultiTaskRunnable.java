package settings;

import android.view.View;
import android.widget.ScrollView;

import com.talrivio.fragments.SettingsFragment;

import io.sentry.SentryLevel;
import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.k0;
import runtime.Checks;
import tasks.TaskRunner;

/**
 * kind selects what run does. first and second must have the types that case casts to, or
 * ClassCastException follows.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * This constructor fixes kind 2. The integration argument is not stored.
     */
    public MultiTaskRunnable(ActivityLifecycleIntegration integration, k0 first, k0 second) {
        kind = 2;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) this.first;
                View view = (View) this.second;
                Checks.checkNotNull("this$0", settingsFragment);
                Checks.checkNotNull("$it", view);
                ScrollView scrollView = settingsFragment.scrollView;
                if (scrollView != null) {
                    // Scrolls so the view's top edge sits at the top of the scroll view.
                    scrollView.smoothScrollTo(0, view.getTop());
                } else {
                    Checks.throwUninitialized("scrollView");
                    throw null;
                }
                return;
            case 1:
                TaskRunner.SerialQueue queue = (TaskRunner.SerialQueue) this.first;
                Runnable runnable = (Runnable) this.second;
                // Throws NullPointerException on a null queue before the task runs.
                queue.getClass();
                try {
                    runnable.run();
                } finally {
                    queue.runNext();
                }
                return;
            case 2:
                ActivityLifecycleIntegration.g((k0) this.first, (k0) this.second);
                return;
            default:
                io.sentry.cache.l_2 observer = (io.sentry.cache.l_2) this.first;
                Runnable runnable2 = (Runnable) this.second;
                observer.getClass();
                try {
                    runnable2.run();
                } catch (Throwable th) {
                    observer.a.getLogger().log(SentryLevel.ERROR, "Serialization task failed", th);
                }
                return;
        }
    }
}
