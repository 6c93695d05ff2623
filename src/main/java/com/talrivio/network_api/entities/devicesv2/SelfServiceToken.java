package com.talrivio.network_api.entities.devicesv2;

import androidx.annotation.Keep;

/**
 * A self-service token and the device it was issued for.
 */
@Keep
public class SelfServiceToken {
    public String token;
    public String deviceId;

    public String authHeader() {
        return "Bearer " + token;
    }
}
