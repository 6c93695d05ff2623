package app.screentime.ui;

import android.view.View;

import com.talrivio.R;
import com.talrivio.network_api.entities.blockingv2.BlockingModelResp;

import ea.q_2;

import settings.ConditionalDismissListener;

import z4.b_2;

/**
 * Timetable info dialog. Admins get Dismiss and Override, and Override goes through
 * BlockingOverrideConfirmListener. Others see only the explanation. The blocking response is
 * captured here, so a confirmation uses rules from when the row was bound.
 */
public final class BlockingOverrideClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final TimetableView owner;
    public final q_2 callback;
    public final BlockingModelResp blocking;

    public BlockingOverrideClickListener(boolean isAdmin, TimetableView owner,
                                         q_2 callback, BlockingModelResp blocking) {
        this.isAdmin = isAdmin;
        this.owner = owner;
        this.callback = callback;
        this.blocking = blocking;
    }

    @Override
    public final void onClick(View view) {
        BlockingModelResp blocking = this.blocking;

        if (this.isAdmin) {
            b_2 builder = new b_2(this.owner.getContext());
            builder.g(R.string.timetable);
            builder.d(R.string.timetable_explanation_admin);
            builder.e(R.string.dismiss, new ConditionalDismissListener());
            // The owner is passed so that its timetableIndex is read when the override is
            // confirmed.
            builder.f(R.string.override, new BlockingOverrideConfirmListener(this.callback, blocking, this.owner));
            builder.c();
            return;
        }

        b_2 builder = new b_2(this.owner.getContext());
        builder.g(R.string.timetable);
        builder.d(R.string.timetable_explanation);
        builder.c();
    }
}
