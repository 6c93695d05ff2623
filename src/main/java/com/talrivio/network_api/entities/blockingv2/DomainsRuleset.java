/*
 * Maps String keys to DomainModel entries.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class DomainsRuleset {
    public Map<String, DomainModel> domains;
}
