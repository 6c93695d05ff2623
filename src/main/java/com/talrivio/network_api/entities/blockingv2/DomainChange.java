/*
 * Pairs a String id and a DomainModel with a BlockingReason in the field named ruleset.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DomainChange {
    public String id;
    public DomainModel model;
    public BlockingReason ruleset;
}
