/*
 * Handles a tap on a deadline rule by showing a Material dialog. Admins whose view has no
 * deadline, or whose deadlineIndex is negative, get Dismiss and Delete buttons; Delete goes
 * through ConfirmDeleteListener to the callback. Everyone else sees only an explanation.
 */
package app.screentime.ui;

import android.view.View;

import com.talrivio.R;

import kotlin.jvm.functions.Function1;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DeadlineClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final boolean hasDeadline;
    public final DeadlineView host;
    public final Function1<Long, kotlin.Unit> callback;

    public DeadlineClickListener(boolean isAdmin, boolean hasDeadline, DeadlineView host, Function1<Long, kotlin.Unit> callback) {
        this.isAdmin = isAdmin;
        this.hasDeadline = hasDeadline;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The delete path needs isAdmin plus either hasDeadline false or a negative index, so an
        // admin with hasDeadline true and index 0 or more falls through to the plain dialog.
        if (this.isAdmin && (!this.hasDeadline || this.host.deadlineIndex < 0)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.host.getContext());
            builder.setTitle(R.string.rule);
            builder.setMessage(R.string.deadline_explanation_admin);
            builder.setNegativeButton(R.string.dismiss, new DismissClickListener());

            builder.setPositiveButton(R.string.delete, new ConfirmDeleteListener(this.callback, this.host));
            builder.show();
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.host.getContext());
        builder.setTitle(R.string.rule);
        builder.setMessage(R.string.deadline_explanation);
        builder.show();
    }
}
