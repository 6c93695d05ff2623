/*
 * Same shape as the app and category blocking models, but built on DomainsRuleset and
 * DomainScreentimeRef; parents holds nested models of this same type.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DomainBlockingModel {
    public DomainsRuleset baseRuleset;
    public DeviceRef deviceRef;
    public List<DomainScreentimeRef> timers;
    public List<DomainScreentimeRef> timetables;
    public List<DomainScreentimeRef> deadlines;
    public List<DomainBlockingModel> parents;
}
