package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

/**
 * A screentime timer of a device. day is "*", "weekday", "weekend" or a day number; times are in
 * seconds, lastStart in epoch seconds.
 */
@Keep
public class Timer {
    public long id;
    public String deviceID;
    public String mac;
    public String day;
    public long maxTimeSecs;
    public long secsSoFar;
    public long lastStart;
    public boolean isRunning;
    public CategoriesRules customRules;
}
