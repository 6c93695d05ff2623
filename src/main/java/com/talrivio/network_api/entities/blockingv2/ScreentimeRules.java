/*
 * Timer, timetable and deadline specs, each keyed by a Long, plus a timezone string.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class ScreentimeRules {
    public Map<Long, TimerSpec> timers;
    public Map<Long, TimetableSpec> timetables;
    public Map<Long, DeadlineSpec> deadlines;
    public String timezone;
}
