/*
 * Wraps a list of BlockingChange objects.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BlockingChanges {
    public List<BlockingChange> changes;

    /**
     * Stores the caller's list as is without copying; this class has no no-argument constructor.
     */
    public BlockingChanges(List<BlockingChange> changes) {
        this.changes = changes;
    }
}
