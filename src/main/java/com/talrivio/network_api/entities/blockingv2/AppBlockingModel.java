/*
 * App rules built from a base ruleset, a device, lists of timer, timetable and deadline refs, and
 * parent models of this same type, so models can nest.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppBlockingModel {
    public AppsRuleset baseRuleset;
    public DeviceRef deviceRef;
    public List<AppScreentimeRef> timers;
    public List<AppScreentimeRef> timetables;
    public List<AppScreentimeRef> deadlines;
    public List<AppBlockingModel> parents;
}
