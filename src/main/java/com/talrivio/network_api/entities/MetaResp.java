/*
 * Generic envelope pairing a Metadata header with a payload of type T.
 */
package com.talrivio.network_api.entities;

import androidx.annotation.Keep;

@Keep
public class MetaResp<T> {
    public Metadata meta;
    public T spec;
}
