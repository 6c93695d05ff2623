/*
 * Domain form of the app response: String-keyed resolved states and plan lists, the domain model
 * and its metadata.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class DomainBlockingModelResp {
    public Map<String, ResolvedDomainModel> resolvedBlockingModel;
    public Map<String, List<DomainActionPlan>> plan;
    public DomainBlockingModel blockingModel;
    public DomainsMetadata meta;
}
