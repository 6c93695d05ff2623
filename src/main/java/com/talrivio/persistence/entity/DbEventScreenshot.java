package com.talrivio.persistence.entity;

/**
 * A row of event_screenshots.
 */
public class DbEventScreenshot {
    public long id;
    public long sessionId;
    public long eventId;
    public long timestamp;
}
