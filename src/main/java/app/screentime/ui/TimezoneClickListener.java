package app.screentime.ui;

import android.content.DialogInterface;

import ea.a_2;

import fa.p_2;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class TimezoneClickListener implements DialogInterface.OnClickListener {
    public final p_2 duration;
    public final String timezone;
    public final DeadlineCallback owner;
    public final a_2 callback;

    public TimezoneClickListener(p_2 duration, String timezone, DeadlineCallback owner,
                                 a_2 callback) {
        this.duration = duration;
        this.timezone = timezone;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Turns the picked duration into an absolute deadline in epoch seconds. The deadline is passed
     * to owner with callback.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tz = this.timezone;

        dialog.dismiss();

        int duration = this.duration.a;
        // A duration of 0 means the seconds left until the next midnight in the given timezone
        if (duration == 0) {
            ZoneId zoneIdOf = ZoneId.of(tz);
            ZonedDateTime zonedDateTimeNow = ZonedDateTime.now(zoneIdOf);
            // Midnight is taken in the rules' timezone, not the device's zone.
            ZonedDateTime startOfDay = zonedDateTimeNow.toLocalDate().plusDays(1L).atStartOfDay(zoneIdOf);
            // For example, at 22:30 local time this gives 5400 seconds. The cast to int holds
            // because it is at most about one day.
            duration = (int) Duration.between(zonedDateTimeNow, startOfDay).getSeconds();
        }

        // For example, now = 1,000,000 s and duration = 3600 give a deadline of 1,003,600.
        Long deadline = (System.currentTimeMillis() / 1000) + duration;
        this.owner.setDeadline(deadline, this.callback);
    }
}
