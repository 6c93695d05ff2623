/*
 * Category data keyed by Integer, plus an Integer list named categoryOrder.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class CategoryMetadata {
    public Map<Integer, CategoryData> categoryData;
    public List<Integer> categoryOrder;
}
