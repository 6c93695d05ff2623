package model;

/**
 * A row of app_no_auto_stop: the package name of one app.
 */
public class AppNoAutoStopEntry {
    public String appId;
}
