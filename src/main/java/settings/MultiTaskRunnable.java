package settings;

import android.view.View;
import android.widget.ScrollView;

import com.talrivio.fragments.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects what run does. first and second must have the types that case casts to, or
 * ClassCastException follows. The other kinds (a task queue's and Sentry's own runnables, merged in
 * here) stand in those libraries and are left to them.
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

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) this.first;
                View view = (View) this.second;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "$it");
                ScrollView scrollView = settingsFragment.scrollView;
                if (scrollView != null) {
                    // Scrolls so the view's top edge sits at the top of the scroll view.
                    scrollView.smoothScrollTo(0, view.getTop());
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollView");
                    throw null;
                }
                return;
        }
    }
}
