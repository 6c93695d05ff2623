/*
 * App state where primitive blocked defaults to false and boxed isFromCategory may be null.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class AppModel {
    public boolean blocked;
    public Boolean isFromCategory;
}
