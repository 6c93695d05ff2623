package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A restriction with its action labels; action is the index of the selected label.
 */
@Keep
public class Restriction {
    public int id;
    public int action;
    public List<String> actions;
    public boolean collapse;
    public String displayName;
}
