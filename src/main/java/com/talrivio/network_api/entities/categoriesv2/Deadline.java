package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

/**
 * A deadline override; expiry is in epoch seconds.
 */
@Keep
public class Deadline {
    public long id;
    public long expiry;
    public CategoriesRules customRules;
}
