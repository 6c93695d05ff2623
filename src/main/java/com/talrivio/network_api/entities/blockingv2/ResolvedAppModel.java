/*
 * Unlike in AppModel, isFromCategory is primitive here, so it cannot be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class ResolvedAppModel {
    public boolean blocked;
    public BlockingReason reason;
    public boolean isFromCategory;
}
