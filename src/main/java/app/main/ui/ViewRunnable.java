/*
 * A Runnable whose run picks its work by type. Only type 0 does anything, and every other value
 * returns at once.
 */
package app.main.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Type 0 brings the whole view on screen.
 */
public final class ViewRunnable implements Runnable {
    public final int type;
    public final Object target;
    @Override
    public final void run() {
    switch (type) {
            case 0:
                {
                    View view = (View) target;
                    // The rectangle is in the view's own coordinates; for example, a 200x50 view
                    // asks for Rect(0, 0, 200, 50). Passing false lets the parent scroll there
                    // smoothly rather than jump.
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
                    return;
                }
            default:
                return;
        }
}
    public ViewRunnable(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
