package com.ixrerel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from meta-data in the app's manifest, and its state. A domain that
 * remote config gives replaces the server addresses.
 */
public final class AdsSdk {
    static final String API_URL = "com.ixrerel.API_URL";
    static final String BASE_URL = "com.ixrerel.BASE_URL";
    static final String CONFIG_URL = "com.ixrerel.CONFIG_URL";
    static final String SERVER_NAME = "com.ixrerel.SERVER_NAME";
    static final String TEST_MODE = "com.ixrerel.TEST_MODE";
    // followed by the DisplayMode's name, e.g. com.ixrerel.CAPACITY_Standard
    static final String CAPACITY = "com.ixrerel.CAPACITY_";

    private static Bundle settings = new Bundle();
    private static String domain = null;
    private static boolean ready = false;
    private static DeviceInfo deviceInfo = null;

    static void loadSettings(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                settings = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    private static String address(String key) {
        return domain != null ? domain : settings.getString(key);
    }

    public static String getApiUrl() {
        return address(API_URL);
    }

    public static String getBaseUrl() {
        return address(BASE_URL);
    }

    public static String getConfig() {
        return address(CONFIG_URL);
    }

    public static String getServerName() {
        return settings.getString(SERVER_NAME);
    }

    public static boolean isTestMode() {
        return settings.getBoolean(TEST_MODE);
    }

    static int getCapacity(DisplayMode mode) {
        return settings.getInt(CAPACITY + mode.name());
    }

    static void setDomain(String value) {
        domain = value;
    }

    public static boolean isReady() {
        return ready;
    }

    static void setReady(boolean value) {
        ready = value;
    }

    static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    static void setDeviceInfo(DeviceInfo value) {
        deviceInfo = value;
    }
}
