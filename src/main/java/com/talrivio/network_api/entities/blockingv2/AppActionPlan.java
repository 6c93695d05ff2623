/*
 * Holds one AppModel action, a long end value and the BlockingReason for it.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class AppActionPlan {
    public AppModel action;
    public long end;
    public BlockingReason reason;
}
