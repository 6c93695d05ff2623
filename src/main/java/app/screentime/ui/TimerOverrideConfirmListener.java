/*
 * Runs when an admin confirms a timer override: it closes the dialog, then calls the callback with
 * the rules' timezone, the owner's timerId and 0 as the timetable index.
 */
package app.screentime.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function3;

public final class TimerOverrideConfirmListener implements DialogInterface.OnClickListener {
    public final Function3<String, Long, Long, kotlin.Unit> callback;
    public final TimerView owner;

    public TimerOverrideConfirmListener(Function3<String, Long, Long, kotlin.Unit> callback, TimerView owner) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        String timezone = this.owner.blocking.screentimeRules.timezone;

        Long timerIndex = this.owner.timerId;
        // 0 fills the timetable slot since this override targets a timer.
        Long timetableIndex = 0L;

        this.callback.invoke(timezone, timerIndex, timetableIndex);
    }
}
