/*
 * Runs when an admin confirms a timetable override: it closes the dialog, then calls the callback
 * with the blocking rules' timezone, a timer index of 0 and the owning view's timetable index.
 */
package app.screentime.ui;

import android.content.DialogInterface;

import com.talrivio.network_api.entities.blockingv2.BlockingModelResp;

import kotlin.jvm.functions.Function3;

public final class BlockingOverrideConfirmListener implements DialogInterface.OnClickListener {
    public final Function3<String, Long, Long, kotlin.Unit> callback;
    public final BlockingModelResp blocking;
    public final TimetableView owner;

    public BlockingOverrideConfirmListener(Function3<String, Long, Long, kotlin.Unit> callback, BlockingModelResp blocking, TimetableView owner) {
        this.callback = callback;
        this.blocking = blocking;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BlockingModelResp blocking = this.blocking;

        dialog.dismiss();

        String timezone = blocking.screentimeRules.timezone;

        // Zero fills the timer slot because this override targets a timetable;
        // TimerOverrideConfirmListener does the reverse and passes 0 as the timetable index.
        Long timerIndex = 0L;
        Long timetableIndex = this.owner.timetableIndex;

        this.callback.invoke(timezone, timerIndex, timetableIndex);
    }
}
