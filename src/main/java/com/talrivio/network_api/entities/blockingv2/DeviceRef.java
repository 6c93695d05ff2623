/*
 * Refers to a device by a device id, an account id and a mac string.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DeviceRef {
    public String deviceId;
    public String accountId;
    public String mac;
}
