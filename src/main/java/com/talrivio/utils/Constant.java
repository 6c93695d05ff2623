package com.talrivio.utils;

/**
 * Preference file names and keys shared by the PIN, apps, control panel and VPN watchdog screens.
 */
public class Constant {

    /** The PIN screens' file: the PIN, the set-up flags and the saved details. */
    public static final String PREFS_NAME = "pin_preferences";
    public static final String PIN = "PIN";
    public static final String TEMP_PIN = "TEMP_PIN";
    public static final String isNewUser = "isNewUser";
    public static final String isInConfirmProcess = "isInConfirmProcess";
    public static final String TAG_LOCK = "isLock";

    /** The VPN watchdog's file, also read by the PIN screen. */
    public static final String spf_temp_service = "temp_service";
    public static final String isVPNFind = "isVPNFind";

    /** The apps that bypass the VPN, as comma-separated package names. */
    public static final String SHARED_PREFERENCES_NAME = "vpn_preferences";
    public static final String SHARED_PREFERENCES_KEY_DISALLOW = "disallowed_apps";

    /** The registration details; the password is stored encrypted (see Encryption). */
    public static final String REGISTRATION_PREFERENCES = "registration_preferences";
    public static final String REGISTRATION_PREFERENCES_KEY_EMAIL = "email";
    public static final String REGISTRATION_PREFERENCES_KEY_UDID = "udid";
    public static final String REGISTRATION_PREFERENCES_KEY_PASSWORD = "password";
    public static final String REGISTRATION_PREFERENCES_KEY_AUTH_DEVICE_TOKEN = "auth_device_token";
    public static final String REGISTRATION_PREFERENCES_KEY_DEVICEID = "device_id";
    public static final String REGISTRATION_PREFERENCES_KEY_SCREENCAST_ID = "screencast_id";
}
