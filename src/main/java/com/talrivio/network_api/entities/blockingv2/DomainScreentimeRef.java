/*
 * Pairs a long id with a DomainsRuleset.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DomainScreentimeRef {
    public long id;
    public DomainsRuleset ruleset;
}
