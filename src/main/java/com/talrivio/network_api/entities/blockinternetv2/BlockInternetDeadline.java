package com.talrivio.network_api.entities.blockinternetv2;

import androidx.annotation.Keep;

/**
 * A deadline for the whole internet: allow or block until expiry (epoch seconds).
 */
@Keep
public class BlockInternetDeadline {
    public boolean allow;
    public long expiry;
}
