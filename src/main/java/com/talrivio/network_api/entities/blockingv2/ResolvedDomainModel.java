/*
 * A primitive blocked flag paired with its BlockingReason.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class ResolvedDomainModel {
    public boolean blocked;
    public BlockingReason reason;
}
