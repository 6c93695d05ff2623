/*
 * A running flag with long lastStart and secsSoFar values; all three default to false or zero.
 */
package com.talrivio.network_api.entities.blockingv2;

import androidx.annotation.Keep;

@Keep
public class TimerRunningStatus {
    public boolean isRunning;
    public long lastStart;
    public long secsSoFar;
}
