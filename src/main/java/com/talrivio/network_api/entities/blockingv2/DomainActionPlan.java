/*
 * Holds one DomainModel action, a long end value and its BlockingReason.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DomainActionPlan {
    public DomainModel action;
    public long end;
    public BlockingReason reason;
}
