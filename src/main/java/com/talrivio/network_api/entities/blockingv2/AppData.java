/*
 * App details: a name, a list of installedOn strings, a long installedAt value and integer
 * categories.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppData {
    public String name;
    public List<String> installedOn;
    public long installedAt;
    public List<Integer> categories;
}
