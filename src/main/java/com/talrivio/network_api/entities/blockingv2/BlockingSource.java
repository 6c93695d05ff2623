/*
 * Boxed timer, timetable and deadline ids may each be null; other is a plain String.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class BlockingSource {
    public Long timerId;
    public Long timetableId;
    public Long deadlineId;
    public String other;
}
