package com.ixrerel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the SDKs this app carries, by the presence of their classes.
 */
final class AdSdkChecker {
    private static final String[][] sdks = {
            {"gms", "com.google.android.gms.ads.identifier.AdvertisingIdClient"},
            {"countly", "ly.count.android.api.Countly"},
    };

    static List<String> getAvailableSdks(Context context) {
        List<String> available = new ArrayList<String>();
        for (String[] sdk : sdks) {
            if (DeviceUtils.isClassAvailable(sdk[1])) {
                available.add(sdk[0]);
            }
        }
        return available;
    }
}
