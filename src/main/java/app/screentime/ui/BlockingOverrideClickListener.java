/*
 * Handles a tap on a timetable block by showing a Material dialog whose content depends on whether
 * the viewer is an admin. Admins get an explanation plus Dismiss and Override buttons. The
 * Override button hands the callback, the blocking model and the owning TimetableView to
 * BlockingOverrideConfirmListener, which carries out the override. Other users see only the plain
 * explanation, with no buttons.
 */
package app.screentime.ui;

import android.view.View;

import com.talrivio.R;
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp;

import kotlin.jvm.functions.Function3;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class BlockingOverrideClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final TimetableView owner;
    public final Function3<String, Long, Long, kotlin.Unit> callback;
    public final BlockingModelResp blocking;

    public BlockingOverrideClickListener(boolean isAdmin, TimetableView owner,
                                         Function3<String, Long, Long, kotlin.Unit> callback, BlockingModelResp blocking) {
        this.isAdmin = isAdmin;
        this.owner = owner;
        this.callback = callback;
        this.blocking = blocking;
    }

    @Override
    public final void onClick(View view) {
        BlockingModelResp blocking = this.blocking;

        // Only admins are offered the override; the early return keeps the non-admin dialog from
        // also being shown.
        if (this.isAdmin) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.owner.getContext());
            builder.setTitle(R.string.timetable);
            builder.setMessage(R.string.timetable_explanation_admin);
            builder.setNegativeButton(R.string.dismiss, new DismissClickListener());
            builder.setPositiveButton(R.string.override, new BlockingOverrideConfirmListener(this.callback, blocking, this.owner));
            builder.show();
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.owner.getContext());
        builder.setTitle(R.string.timetable);
        builder.setMessage(R.string.timetable_explanation);
        builder.show();
    }
}
