/*
 * Holds an app's version name and code, a debug flag, a config version, an mraid value and a list
 * of feature strings, and converts them to and from JSON. create sets the version fields to fixed
 * values, takes the config version from RemoteConfig and takes the list from InstalledAppsCache.
 * writeJson emits all six keys, which fromJson reads back. versionName, versionCode, debug and
 * features are required and throw JSONException when absent, while configVersion and mraid default
 * to 0. The two string wrappers log any JSONException through ErrorLogger and return null instead
 * of throwing.
 */
package com.ixrerel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AppConfig {
    private String versionName = "";
    private int versionCode = 0;
    private boolean debug = false;
    private long configVersion = 0;
    private int mraid = 0;
    /**
     * Starts empty. fromJson appends to this list, while create replaces it with the list from
     * InstalledAppsCache.
     */
    private List<String> features = new ArrayList<>();

    public static AppConfig create(Context context) {
        AppConfig config = new AppConfig();
        config.versionCode = 41;
        config.versionName = "2015-04-16";
        config.debug = false;
        config.configVersion = RemoteConfig.getConfigVersion(context);
        config.mraid = 0;
        config.features = InstalledAppsCache.getInstalledApps(context);
        return config;
    }

    public static AppConfig fromJsonString(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static AppConfig fromJson(JSONObject object) throws JSONException {
        AppConfig content = new AppConfig();
        content.versionName = object.getString("versionName");
        content.versionCode = object.getInt("versionCode");
        content.debug = object.getBoolean("debug");
        content.configVersion = object.optLong("configVersion", 0L);
        content.mraid = object.optInt("mraid", 0);
        JSONArray features = object.getJSONArray("features");
        if (features != null) {
            for (int i = 0; i < features.length(); i++) {
                String feature = features.getString(i);
                content.features.add(feature);
            }
        }
        return content;
    }

    public static String toJsonString(AppConfig config) {
        try {
            JSONStringer stringer = new JSONStringer();
            writeJson(config, stringer);
            return stringer.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static void writeJson(AppConfig config, JSONStringer stringer) throws JSONException {
        stringer.object();
        stringer.key("versionName").value(config.versionName);
        stringer.key("versionCode").value(config.versionCode);
        stringer.key("debug").value(config.debug);
        stringer.key("configVersion").value(config.configVersion);
        stringer.key("mraid").value(config.mraid);
        // The features key is written as an array even when the list is empty, because fromJson
        // requires it.
        stringer.key("features").array();
        for (String featureName : config.features) {
            stringer.value(featureName);
        }
        stringer.endArray();
        stringer.endObject();
    }
}
