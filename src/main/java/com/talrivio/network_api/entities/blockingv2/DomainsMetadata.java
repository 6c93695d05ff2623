/*
 * Domain data keyed by String, plus a separate list of String keys named domainOrder.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class DomainsMetadata {
    public Map<String, DomainData> domainData;
    public List<String> domainOrder;
}
