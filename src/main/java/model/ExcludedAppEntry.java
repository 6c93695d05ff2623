package model;

/**
 * A row of exclude_app_from_vpn: the package name of one app.
 */
public class ExcludedAppEntry {
    public String appId;
}
