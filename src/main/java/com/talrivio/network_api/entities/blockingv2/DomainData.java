/*
 * Declares no fields; DomainsMetadata uses it as its map value type.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class DomainData {
}
