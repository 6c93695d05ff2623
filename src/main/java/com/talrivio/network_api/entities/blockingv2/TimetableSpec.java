/*
 * Pairs a device reference with a map from String keys to lists of boxed Boolean values, whose
 * items may be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class TimetableSpec {
    public DeviceRef deviceRef;
    public Map<String, List<Boolean>> activeTimes;
}
