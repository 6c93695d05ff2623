/*
 * Maps Integer keys to CategoryModel entries.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class CategoriesRuleset {
    public Map<Integer, CategoryModel> categories;
}
