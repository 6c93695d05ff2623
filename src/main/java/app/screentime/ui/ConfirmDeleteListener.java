package app.screentime.ui;

import android.content.DialogInterface;

import ea.l_2;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final l_2 callback;
    public final DeadlineView item;

    public ConfirmDeleteListener(l_2 callback, DeadlineView item) {
        this.callback = callback;
        this.item = item;
    }

    /**
     * Closes the dialog first, then passes the host's current deadlineIndex to the callback.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Long index = this.item.deadlineIndex;

        this.callback.h(index);
    }
}
