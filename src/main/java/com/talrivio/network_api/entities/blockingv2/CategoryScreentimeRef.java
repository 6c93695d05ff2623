/*
 * Pairs a long id with a CategoriesRuleset.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryScreentimeRef {
    public long id;
    public CategoriesRuleset ruleset;
}
