/*
 * Bundles the app blocking model with resolved app states keyed by String, lists of action plans
 * per String key, app metadata and screentime rules.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class AppBlockingModelResp {
    public Map<String, ResolvedAppModel> resolvedBlockingModel;
    /**
     * Each key maps to a list, so one key can carry several action plans.
     */
    public Map<String, List<AppActionPlan>> plan;
    public AppBlockingModel blockingModel;
    public AppsMetadata meta;
    public ScreentimeRules screentimeRules;
}
