/*
 * Confirms a new deadline: it closes the dialog, turns the chosen duration in seconds into an
 * absolute Unix time in seconds, and passes that time with the callback to the owner's
 * setDeadline.
 */
package app.screentime.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Ref;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class SetDeadlineClickListener implements DialogInterface.OnClickListener {
    public final Ref.IntRef duration;
    public final String timezone;
    public final DeadlineCallback owner;
    public final Function0<kotlin.Unit> callback;

    public SetDeadlineClickListener(Ref.IntRef duration, String timezone, DeadlineCallback owner,
                                 Function0<kotlin.Unit> callback) {
        this.duration = duration;
        this.timezone = timezone;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tz = this.timezone;

        dialog.dismiss();

        int duration = this.duration.element;
        // A duration of 0 means the seconds left until the next midnight in the given timezone
        if (duration == 0) {
            ZoneId zoneIdOf = ZoneId.of(tz);
            ZonedDateTime zonedDateTimeNow = ZonedDateTime.now(zoneIdOf);
            // For example, at 22:30:00 local time the next start of day is 00:00 tomorrow, giving
            // 5400 seconds; atStartOfDay picks the first valid time if midnight does not exist
            // that day.
            ZonedDateTime startOfDay = zonedDateTimeNow.toLocalDate().plusDays(1L).atStartOfDay(zoneIdOf);
            duration = (int) Duration.between(zonedDateTimeNow, startOfDay).getSeconds();
        }

        // Current epoch seconds plus the duration; for example, now 1,000,000 with 5400 gives
        // 1,005,400.
        Long deadline = (System.currentTimeMillis() / 1000) + duration;
        this.owner.setDeadline(deadline, this.callback);
    }
}
