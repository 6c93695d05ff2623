/*
 * The CategoryModel fields plus a BlockingReason; both boxed fields may be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class ResolvedCategoryModel {
    public Integer selectedOption;
    public Boolean blocked;
    public BlockingReason reason;
}
