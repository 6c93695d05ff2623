package app.main.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Type 0 brings the whole view on screen, and 1 stores r.a(true, null) into r.g. Any other value
 * runs the profile installer with the target as a Context.
 */
public final class ViewRunnable implements Runnable {
    public final int type;
    public final Object target;
    @Override
    public final void run() {
    switch (type) {
            case 0:
                {
                    View view = (ScrollTargetView) target;
                    // The rectangle is the view's own bounds from 0,0, so the whole view is
                    // requested, with immediate set to false.
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
                    return;
                }
            case 1:
                {
                    io.sentry.android.core.r_2 r = (io.sentry.android.core.r_2) target;
                    r.g = r.a(true, null);
                    return;
                }
            default:
                androidx.profileinstaller.c_2.b((Context) target, new n1.d_2(), androidx.profileinstaller.c_2.a, false);
                return;
        }
}
    public ViewRunnable(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
