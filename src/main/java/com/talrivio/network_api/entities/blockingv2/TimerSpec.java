/*
 * Timer settings: a device, a day code, a maximum in seconds, a lastUpdated value and running
 * statuses keyed by Integer.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class TimerSpec {
    /**
     * The day codes are package-private Strings: single days use digit strings, while "*",
     * "weekday" and "weekend" are group values.
     */
    static final String DAY_ALL = "*";
    static final String DAY_WEEKDAY = "weekday";
    static final String DAY_MONDAY = "0";
    static final String DAY_TUESDAY = "1";
    static final String DAY_WEDNESDAY = "2";
    static final String DAY_THURSDAY = "3";
    static final String DAY_FRIDAY = "4";
    /**
     * This single declaration defines three static final String constants.
     */
    static final String DAY_WEEKEND = "weekend",
            DAY_SATURDAY = "5",
            DAY_SUNDAY = "6";
    public DeviceRef deviceRef;
    public String day; // one of the DAY_ values
    public long maxTimeSecs;
    public long lastUpdated;
    public Map<Integer, TimerRunningStatus> runningStatuses;
}
