package app.screentime.ui;

import android.view.View;

import com.talrivio.R;

import ea.l_2;

import z4.b_2;

/**
 * Opens a rule dialog for a deadline row. Only admins, and only when there is no deadline or its
 * index is negative, get the Delete choice. All other cases get the read-only explanation.
 */
public final class DeadlineClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final boolean hasDeadline;
    public final DeadlineView host;
    public final l_2 callback;

    public DeadlineClickListener(boolean isAdmin, boolean hasDeadline, DeadlineView host, l_2 callback) {
        this.isAdmin = isAdmin;
        this.hasDeadline = hasDeadline;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (this.isAdmin && (!this.hasDeadline || this.host.deadlineIndex < 0)) {
            b_2 builder = new b_2(this.host.getContext());
            builder.g(R.string.rule);
            builder.d(R.string.deadline_explanation_admin);
            builder.e(R.string.dismiss, new DismissClickListener());

            // Delete passes the host itself, not its index, so the index is read when the button
            // is pressed.
            builder.f(R.string.delete, new ConfirmDeleteListener(this.callback, this.host));
            builder.c();
            return;
        }

        // Non-admins, and admins with a deadline at a non-negative index, see this dialog without
        // buttons.
        b_2 builder = new b_2(this.host.getContext());
        builder.g(R.string.rule);
        builder.d(R.string.deadline_explanation);
        builder.c();
    }
}
