/*
 * Links a DeviceRef with a BlockingSource.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class BlockingReason {
    public DeviceRef device;
    public BlockingSource source;
}
