/*
 * Maps String keys to AppModel entries; approvalRequired is boxed and may be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class AppsRuleset {
    public Map<String, AppModel> apps;
    public Boolean approvalRequired;
}
