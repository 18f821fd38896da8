package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote config from the ad server: its version, the queue capacities it changes (keyed by
 * DisplayMode name; 0 removes a queue) and the domains that replace the server address.
 */
public final class RemoteConfig {
    private static final String versionKey = "rc.v";
    private static final String updatesKey = "rc.u";
    private static final String domainsKey = "rc.d";
    private static final long reloadDelay = 60000;

    /**
     * Applies the stored config, then starts the SDK.
     */
    public static void bootstrap(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String domains = prefs.getString(domainsKey, null);
        if (domains != null) {
            try {
                applyDomains(new JSONArray(domains));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        SdkBootstrap.bootstrap(context);
    }

    public static long getConfigVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(versionKey, 0L);
    }

    public static void applyUpdate(Context context, JSONObject configUpdates, JSONArray domains, long version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(versionKey, version)
                .putString(updatesKey, configUpdates != null ? configUpdates.toString() : null)
                .putString(domainsKey, domains != null ? domains.toString() : null)
                .commit();
        applyDomains(domains);
        ServiceConfig.payload = configUpdates != null ? configUpdates.toString() : null;

        DeviceInfo info = AdsSdk.getDeviceInfo();
        if (configUpdates != null && info != null) {
            for (DisplayMode mode : DisplayMode.values()) {
                if (!configUpdates.has(mode.name())) {
                    continue;
                }
                int capacity = configUpdates.optInt(mode.name());
                if (capacity <= 0) {
                    info.removeType(mode);
                } else if (info.hasEntry(mode)) {
                    info.setEntryValue(mode, capacity);
                } else {
                    info.addEntry(context, mode, capacity);
                }
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            info.saveAll(context, editor);
            editor.commit();
        }
    }

    /**
     * The first domain replaces the server address, for new requests and for the queues' fetches.
     */
    private static void applyDomains(JSONArray domains) {
        if (domains == null || domains.length() == 0) {
            return;
        }
        AdsSdk.setDomain(domains.optString(0));
        DeviceInfo info = AdsSdk.getDeviceInfo();
        if (info != null) {
            for (DisplayMode mode : DisplayMode.values()) {
                for (BannerQueue queue : info.presetsFor(mode)) {
                    queue.loader = new ApiClient(AdsSdk.getApiUrl());
                }
            }
        }
    }

    /**
     * Runs the start again after a minute.
     */
    public static void scheduleReload(Context context) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                bootstrap(appContext);
            }
        }, reloadDelay);
    }
}
