/*
 * Handles a tap on a timer by showing a Material dialog. Admins get the admin explanation plus
 * Dismiss and Override buttons; Override hands the callback and the owning TimerView to
 * TimerOverrideConfirmListener. Other users see only the plain timer explanation.
 */
package app.screentime.ui;

import android.view.View;

import com.talrivio.R;

import kotlin.jvm.functions.Function3;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class TimerOverrideClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final TimerView owner;
    public final Function3<String, Long, Long, kotlin.Unit> callback;

    public TimerOverrideClickListener(boolean isAdmin, TimerView owner, Function3<String, Long, Long, kotlin.Unit>
            callback) {
        this.isAdmin = isAdmin;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The return after showing the admin dialog keeps the plain dialog below from being built
        // as well.
        if (this.isAdmin) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.owner.getContext());
            builder.setTitle(R.string.timer);
            builder.setMessage(R.string.timer_explanation_admin);
            builder.setNegativeButton(R.string.dismiss, new TimerDismissListener());

            builder.setPositiveButton(R.string.override, new TimerOverrideConfirmListener(this.callback,
                    this.owner));
            builder.show();
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.owner.getContext());
        builder.setTitle(R.string.timer);
        builder.setMessage(R.string.timer_explanation);
        builder.show();
    }
}
