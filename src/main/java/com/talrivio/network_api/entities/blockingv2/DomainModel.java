/*
 * Holds a single primitive blocked flag, which is false unless set.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DomainModel {
    public boolean blocked;
}
