package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * A weekly timetable of a device: activeTimes maps a day key to its 96 quarter-hour flags.
 */
@Keep
public class Timetable {
    public long id;
    public String deviceId;
    public String mac;
    public Map<String, List<Boolean>> activeTimes;
    public CategoriesRules customRules;
}
