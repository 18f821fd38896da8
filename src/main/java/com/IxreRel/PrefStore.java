package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrefStore {
    private static String serverSettingsKey = "ssi";
    private static String apiPrefsKey = "sap";
    private static String lastCheckKey = "lct";

    /**
     * Gets a {@link JSONObject} containing the last saved configuration.
     *
     * @param ctx The {@link Context} to use.
     * @return A {@link JSONObject} containing the last saved configuration.
     */
    public static JSONObject loadSettingsJson(final Context ctx) {
        JSONObject json = null;

        // Returns null both when nothing is saved and when the saved text is not valid JSON.
        final String settingsRaw = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(serverSettingsKey, null);

        if (settingsRaw != null) {
            try {
                json = new JSONObject(settingsRaw);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

        return json;
    }

    /**
     * Gets a {@link String} containing the last save configuration.
     *
     * @param ctx The {@link Context} to use.
     * @return A {@link String} containing the last save configuration.
     */
    public static String loadSettingsString(final Context ctx) {
        String raw = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(serverSettingsKey, null);
        // Empty string stands for "nothing saved", so callers never get null.
        if (raw == null) {
            raw = "";
        }
        return raw;
    }

    protected static List<InstalledApp> loadList(final Context context) {
        final String listString = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(apiPrefsKey, null);
        // Null when no list has been saved.
        if (listString != null) {
            return ChainedLoadListener.parseAppPackages(listString);
        }
        return null;
    }

    protected static void saveList(final Context context, final List<InstalledApp> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final String listString = ChainedLoadListener.appPackagesToJson(list);
        // commit() writes synchronously, so this blocks the calling thread on disk.
        prefs.edit().putString(apiPrefsKey, listString).commit();
    }

    protected static List<InstalledApp> loadListFallback(final Context context) {
        ProviderRegistry.getConfigProvider(context);
        return null;
    }

    /**
     * Gets the last {@link System#currentTimeMillis()} when
     * the latest app settings were checked.
     */
    protected static long getLastCheckTime(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(lastCheckKey, 0L);
    }

    protected static void updateLastCheckTime(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(lastCheckKey, System.currentTimeMillis()).commit();
    }

    protected static void saveSettings(final Context context, final JSONObject settings) {
        final String settingsString = settings.toString();

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(serverSettingsKey, settingsString).commit();
    }

    public static boolean isEnabled(final Context context) {
        ProviderRegistry.getConfigProvider(context);
        return false;
    }

    /**
     * Determine if the built-in API check policy allows a check.
     */
    protected final boolean isCheckAllowed(final Context context) {
        final long lastCheck = getLastCheckTime(context);
        final long currentTime = System.currentTimeMillis();
        // Allows a check when none was recorded or more than one hour has passed.
        return lastCheck == 0 || (currentTime - lastCheck) > DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Determine if the server list has changed since last known. This should be accompanied
     * by a {@link #fetch(Context, List)} call if settings may have changed.
     *
     * @param context The {@link Context} to use.
     * @param list    The currently detected list of packages to detect on.
     */
    protected final boolean hasChanged(final Context context, final List<InstalledApp> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean hasChanged;

        final String listString = prefs.getString(apiPrefsKey, null);
        List<InstalledApp> autoList = null;
        if (listString != null) {
            autoList = ChainedLoadListener.parseAppPackages(listString);
        }

        // Membership is compared both ways, so duplicates or a different order don't count as
        // changes.
        if (autoList != null) {
            hasChanged = false;
            // Compare in both directions
            for (InstalledApp app : autoList) {
                if (!list.contains(app)) {
                    hasChanged = true;
                    break;
                }
            }
            // The list argument must not be null when a saved list exists, or this throws.
            for (InstalledApp app : list) {
                if (!autoList.contains(app)) {
                    hasChanged = true;
                    break;
                }
            }
        } else {
            // Always attempt fetch if no previous list known
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Gets the current settings from the API and saves the configuration list on completion.
     *
     * @param context The {@link Context} to use.
     * @param list    The currently detected list of packages to detect on.
     */
    protected final void fetch(final Context context, final List<InstalledApp> list) {
        final String visitorId = BitmapLoadCallback.getOrCreateVisitorId(context);
        // The result is saved by SaveCallback when the request completes.
        new ApiClient(AdsSdk.getConfig()).send(visitorId,
                list,
                new SaveCallback(this, context, list));
    }

    public final void refresh(final Context ctx) {
        AppListSource source = ProviderRegistry.getConfigProvider(ctx);
        // A source without apps gives an empty list, so hasChanged always has a list to compare.
        List<InstalledApp> list = source.hasApps() ? source.getApps() : new ArrayList<InstalledApp>();
        if (hasChanged(ctx, list) || isCheckAllowed(ctx)) {
            fetch(ctx, list);
        }

        // Set last check time
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().putLong(lastCheckKey, System.currentTimeMillis()).commit();
    }
}
