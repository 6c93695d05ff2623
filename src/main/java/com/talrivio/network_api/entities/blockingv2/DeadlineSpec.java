/*
 * Pairs a device reference with a long expiry value.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DeadlineSpec {
    public DeviceRef deviceRef;
    public long expiry;
}
