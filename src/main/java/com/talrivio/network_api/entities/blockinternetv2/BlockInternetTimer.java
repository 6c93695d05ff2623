package com.talrivio.network_api.entities.blockinternetv2;

import androidx.annotation.Keep;

/**
 * A timer that blocks the whole internet; callers only count them.
 */
@Keep
public class BlockInternetTimer {
}
