package com.talrivio.persistence.entity;

/**
 * A row of sessions. Timestamps are in seconds.
 */
public class DbSession {
    public long id;
    public long startTimestamp;
    public long remoteId;
    public long endTimestamp;
    public boolean endTimestampSynced;
    public int numScreenshots;
    public int numEvents;
}
