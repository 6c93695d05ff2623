package com.talrivio.persistence.entity;

/**
 * A row of session_events.
 */
public class DbSessionEvent {
    public long id;
    public String spec;
}
