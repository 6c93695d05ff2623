/*
 * App data keyed by String, plus a separate list of String keys named appOrder.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class AppsMetadata {
    public Map<String, AppData> appData;
    public List<String> appOrder;
}
