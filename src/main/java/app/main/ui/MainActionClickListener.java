package app.main.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.talrivio.fragments.main.MainFragment;
import com.talrivio.screens.manage.ManageActivity;

/**
 * Type 0 opens ManageActivity, and 1 runs the panel's secondary action. Any other value acts on
 * the Snackbar in an fa.r_2, as SnackbarClickListener does.
 */
public final class MainActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    androidx.fragment.app.m_2 fragment = (MainFragment) target;
                    // The skip-pin extra is set to true on this intent.
                    fragment.T(new Intent(fragment.P(), ManageActivity.class).putExtra("com.talrivio.skip_pin", true));
                    return;
                }
            case 1:
                {
                    ((NudityDetectionStopPanel) target).secondaryAction.b();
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
    public MainActionClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
