/*
 * Holds one CategoryModel action, a long end value and its BlockingReason.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryActionPlan {
    public CategoryModel action;
    public long end;
    public BlockingReason reason;
}
