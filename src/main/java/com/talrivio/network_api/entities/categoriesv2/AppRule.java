package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

import java.util.List;

/**
 * An app of the rules, by package name (id); categories and restrictions hold the ids it belongs to.
 */
@Keep
public class AppRule {
    public String id;
    public String platform;
    public String name;
    public boolean blocked;
    public List<Integer> categories;
    public List<Integer> restrictions;
}
