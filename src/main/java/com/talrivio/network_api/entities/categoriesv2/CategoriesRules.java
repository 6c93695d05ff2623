package com.talrivio.network_api.entities.categoriesv2;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's rules, or the custom rules of a timer, timetable or deadline. Any list may be null.
 */
@Keep
public class CategoriesRules {
    public boolean hasRules;
    public List<Category> categories;
    public List<Restriction> restrictions;
    public List<AppRule> apps;
    public List<String> blacklist;
    public List<String> whitelist;

    /**
     * The opposite rules: blocked categories and apps become allowed and the other way round, the
     * blacklist and whitelist swap, and a restriction moves to its first action of the other kind
     * (a label with "block" or one without).
     */
    public CategoriesRules getInverse() {
        CategoriesRules inverse = new CategoriesRules();
        inverse.hasRules = hasRules;
        inverse.blacklist = whitelist;
        inverse.whitelist = blacklist;
        if (categories != null) {
            inverse.categories = new ArrayList<>();
            for (Category category : categories) {
                Category c = new Category();
                c.id = category.id;
                c.parent = category.parent;
                c.collapse = category.collapse;
                c.frozen = category.frozen;
                c.displayName = category.displayName;
                c.description = category.description;
                c.affiliates = category.affiliates;
                c.action = category.action == 0 ? 1 : 0;
                inverse.categories.add(c);
            }
        }
        if (restrictions != null) {
            inverse.restrictions = new ArrayList<>();
            for (Restriction restriction : restrictions) {
                Restriction r = new Restriction();
                r.id = restriction.id;
                r.actions = restriction.actions;
                r.collapse = restriction.collapse;
                r.displayName = restriction.displayName;
                r.action = restriction.action;
                boolean blocks = restriction.actions.get(restriction.action).toLowerCase().contains("block");
                for (int i = 0; i < restriction.actions.size(); i++) {
                    if (restriction.actions.get(i).toLowerCase().contains("block") != blocks) {
                        r.action = i;
                        break;
                    }
                }
                inverse.restrictions.add(r);
            }
        }
        if (apps != null) {
            inverse.apps = new ArrayList<>();
            for (AppRule app : apps) {
                AppRule a = new AppRule();
                a.id = app.id;
                a.platform = app.platform;
                a.name = app.name;
                a.categories = app.categories;
                a.restrictions = app.restrictions;
                a.blocked = !app.blocked;
                inverse.apps.add(a);
            }
        }
        return inverse;
    }
}
