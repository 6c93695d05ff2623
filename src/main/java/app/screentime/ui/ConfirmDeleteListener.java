/*
 * Confirms deletion of a deadline rule: it closes the dialog, then passes the host DeadlineView's
 * deadlineIndex, read at click time, to the callback.
 */
package app.screentime.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final Function1<Long, kotlin.Unit> callback;
    public final DeadlineView item;

    public ConfirmDeleteListener(Function1<Long, kotlin.Unit> callback, DeadlineView item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.callback.invoke(this.item.deadlineIndex);
    }
}
