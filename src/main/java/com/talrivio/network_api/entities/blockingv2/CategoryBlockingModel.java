/*
 * Same shape as the app and domain blocking models, but built on CategoriesRuleset and
 * CategoryScreentimeRef; parents holds nested models of this same type.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CategoryBlockingModel {
    public CategoriesRuleset baseRuleset;
    public DeviceRef deviceRef;
    public List<CategoryScreentimeRef> timers;
    public List<CategoryScreentimeRef> timetables;
    public List<CategoryScreentimeRef> deadlines;
    public List<CategoryBlockingModel> parents;
}
