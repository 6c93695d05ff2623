/*
 * Response header holding a long timestamp, an int code and a text message.
 */
package com.talrivio.network_api.entities;

import androidx.annotation.Keep;

@Keep
public class Metadata {
    public long timestamp;
    public int code;
    public String message;
}
