/*
 * Pairs a String id and an AppModel with a BlockingReason stored in the field named ruleset.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class AppChange {
    public String id;
    public AppModel model;
    public BlockingReason ruleset;
}
