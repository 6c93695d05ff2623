/*
 * Holds the name of one category option.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryOptionData {
    public String name;
}
