package com.talrivio.network_api.entities.blockinternetv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * A timetable for the whole internet: activeTimes maps a day key to its quarter-hour flags.
 */
@Keep
public class BlockInternetTimetable {
    public Map<String, List<Boolean>> activeTimes;
}
