/*
 * Pairs a long id with an AppsRuleset.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class AppScreentimeRef {
    public long id;
    public AppsRuleset ruleset;
}
