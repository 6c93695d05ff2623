/*
 * Like AppChange, but the id is a primitive int that defaults to 0.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryChange {
    public int id;
    public CategoryModel model;
    public BlockingReason ruleset;
}
