/*
 * Category form of the app response, keyed by Integer instead of String, with no screentimeRules
 * field of its own.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class CategoryBlockingModelResp {
    public Map<Integer, ResolvedCategoryModel> resolvedBlockingModel;
    public Map<Integer, List<CategoryActionPlan>> plan;
    public CategoryBlockingModel blockingModel;
    public CategoryMetadata meta;
}
