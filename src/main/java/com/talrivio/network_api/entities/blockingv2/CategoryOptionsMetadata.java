/*
 * A list of options plus two boxed Integers, offOption and blockingOption, either of which may be
 * null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CategoryOptionsMetadata {
    public List<CategoryOptionData> options;
    public Integer offOption;
    public Integer blockingOption;
}
