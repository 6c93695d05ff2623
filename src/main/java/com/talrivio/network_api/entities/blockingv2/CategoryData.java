/*
 * Option and display data for one category.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryData {
    /**
     * Nested options metadata; the primitive fields below default to false, or to 0 for parent,
     * when unset.
     */
    public CategoryOptionsMetadata options;
    public String icon;
    public boolean alertDefault;
    public boolean collapse;
    public String name;
    public String description;
    public int parent;
    public boolean displayed;
    public boolean frozen;
}
