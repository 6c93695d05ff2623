package com.talrivio.network_api.entities.devicesv2;

import androidx.annotation.Keep;

/**
 * An app installed on the device, as uploaded: id is the package name.
 */
@Keep
public class App {
    public String platform;
    public String id;
    public String name;
}
