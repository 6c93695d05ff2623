/*
 * Dispatches a click by the type fixed at construction and casts the Object target to the class
 * that type needs. A mismatched pair fails with ClassCastException when the click arrives, not
 * when the listener is built.
 */
package app.main.ui;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Ref;

import com.google.android.material.snackbar.Snackbar;
import com.talrivio.fragments.main.MainFragment;
import com.talrivio.screens.manage.ManageActivity;

/**
 * Type 0 opens ManageActivity, and 1 runs the panel's secondary action. Any other value acts on
 * the Snackbar in a Ref.ObjectRef, as SnackbarClickListener does.
 */
public final class MainActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    MainFragment fragment = (MainFragment) target;
                    // The intent carries a skip_pin boolean extra set to true. requireContext
                    // throws IllegalStateException if the fragment is not attached at click time.
                    fragment.startActivity(new Intent(fragment.requireContext(), ManageActivity.class).putExtra("com.talrivio.skip_pin", true));
                    return;
                }
            case 1:
                {
                    ((NudityDetectionStopPanel) target).getSettingsAction().invoke();
                    return;
                }
            default:
                {
                    Ref.ObjectRef ref = (Ref.ObjectRef) target;
                    // The Snackbar is read from the ref on each click, so the ref can be filled in
                    // after this listener is created. A null element passes the cast, and dismiss
                    // then throws NullPointerException.
                    Object snackbar = ref.element;
                    ((Snackbar) snackbar).dismiss();
                    return;
                }
        }
}
    public MainActionClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
