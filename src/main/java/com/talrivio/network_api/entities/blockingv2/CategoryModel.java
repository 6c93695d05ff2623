/*
 * Both fields are boxed, so selectedOption and blocked may each be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class CategoryModel {
    public Integer selectedOption;
    public Boolean blocked;
}
