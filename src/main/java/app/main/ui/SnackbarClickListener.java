/*
 * Dispatches on the type fixed at construction. Type 0 invokes the function returned by the
 * panel's getDetection. Any other type dismisses the Snackbar held in a ref.
 */
package app.main.ui;

import android.view.View;

import kotlin.jvm.internal.Ref;

import com.google.android.material.snackbar.Snackbar;

/**
 * Type 0 expects a NudityDetectionStopPanel. Any other value expects a Ref.ObjectRef whose element holds
 * a Snackbar.
 */
public final class SnackbarClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((NudityDetectionStopPanel) target).getDetection().invoke();
                    return;
                }
            default:
                {
                    Ref.ObjectRef ref = (Ref.ObjectRef) target;
                    // The element is read on every click, so the ref may be filled after this
                    // listener is built. A null element passes the cast, and dismiss then throws
                    // NullPointerException.
                    Object snackbar = ref.element;
                    ((Snackbar) snackbar).dismiss();
                    return;
                }
        }
}
    public SnackbarClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
