/*
 * Combines the domain, category and app model responses with one ScreentimeRules; the app response
 * also has its own screentimeRules field.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class BlockingModelResp {
    public DomainBlockingModelResp domains;
    public CategoryBlockingModelResp categories;
    public AppBlockingModelResp apps;
    public ScreentimeRules screentimeRules;
}
