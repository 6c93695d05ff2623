package app.main.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Type 0 expects a NudityDetectionStopPanel. Any other value expects an fa.r_2 whose a field holds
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
                    ((NudityDetectionStopPanel) target).primaryAction.b();
                    return;
                }
            default:
                {
                    fa.r_2 ref = (fa.r_2) target;
                    Object snackbar = ref.a;
                    ((Snackbar) snackbar).b(3);
                    return;
                }
        }
}
    public SnackbarClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
