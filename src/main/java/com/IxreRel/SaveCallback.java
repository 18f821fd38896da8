package com.ixrerel;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the settings sync's answer, the app list it was sent with and the time of the check.
 */
final class SaveCallback {
    private final PrefStore store;
    private final Context context;
    private final List<InstalledApp> list;

    SaveCallback(PrefStore store, Context context, List<InstalledApp> list) {
        this.store = store;
        this.context = context;
        this.list = list;
    }

    /**
     * A null or unreadable answer saves nothing, so the next refresh asks again.
     */
    void onResult(String body) {
        if (body == null) {
            return;
        }
        try {
            PrefStore.saveSettings(context, new JSONObject(body));
            PrefStore.saveList(context, list);
            PrefStore.updateLastCheckTime(context);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
