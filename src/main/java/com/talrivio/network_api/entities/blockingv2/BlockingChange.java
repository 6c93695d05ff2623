/*
 * Holds a domain, a category and an app change in three separate fields.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class BlockingChange {
    public DomainChange domain;
    public CategoryChange category;
    public AppChange app;
}
