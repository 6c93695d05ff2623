package com.talrivio.persistence.entity;

/**
 * A row of screenshots.
 */
public class DbScreenshot {
    public long id;
    public long timestamp;
    public String app;
    public long sessionId;
}
