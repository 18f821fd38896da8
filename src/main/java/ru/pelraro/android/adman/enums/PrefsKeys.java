/*
 * Names of two preference stores and of the keys kept in them: app id, apps hash, referrer and
 * whether it was sent, and the first-start flag.
 */
package ru.pelraro.android.adman.enums;

public interface PrefsKeys {

    public static final String COOKIE_PREFS_NAME = "adman_cookie_prefs";
    public static final String PREFS_NAME = "adman_prefs";
    public static final String APPS_HASH_KEY = "appsHash";
    public static final String APP_ID_KEY = "appId";
    public static final String REFERRER_KEY = "referrer";
    public static final String FIRST_START_KEY = "firstStart";
    public static final String REFERRER_SENT_KEY = "referrerSent";
    
}
