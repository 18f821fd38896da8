package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one size entry per display mode and the banner queues (presets) built from those entries
 * and the screen size.
 */
public final class DeviceInfo {

    /**
     * Pairs a display mode with a size value, which also serves as the capacity of that mode's
     * queues.
     */
    public static class SizeEntry {
        public DisplayMode type;
        public int value;

        public SizeEntry() {
        }

        public SizeEntry(DisplayMode type, int value) {
            this.type = type;
            this.value = value;
        }

        public static ClientInfo.RegionalInfo buildLocaleInfo(Context context) {
            ClientInfo.RegionalInfo li = new ClientInfo.RegionalInfo();
            Configuration config = context.getResources().getConfiguration();
            li.country = config.locale.getCountry();
            li.locale = config.locale.toString();
            return li;
        }

        public static AdRequestParams buildDeviceInfo(Context ctx) {
            AdRequestParams di = new AdRequestParams();
            di.location = DeviceUtils.getLastKnownLocation(ctx);
            di.accessType = DeviceUtils.getConnectionType(ctx);
            di.networkType = DeviceUtils.getNetworkType(ctx);
            ProviderRegistry.getAdProvider(ctx);
            di.mcc = null;
            ProviderRegistry.getAdProvider(ctx);
            di.mnc = null;
            return di;
        }

        public static ClientInfo buildRequestInfo(Context ctx) {
            ClientInfo ri = new ClientInfo();
            ri.apps = PrefStore.loadSettingsJson(ctx);
            ri.device = buildDeviceSnapshot(ctx);
            ri.regional = buildLocaleInfo(ctx);
            return ri;
        }

        public static ClientInfo.DeviceInfo buildDeviceSnapshot(Context ctx) {
            ClientInfo.DeviceInfo di = new ClientInfo.DeviceInfo();
            di.vendor = Build.MANUFACTURER;
            di.model = Build.MODEL;
            di.platform = "Android";
            di.deviceId = DeviceUtils.getDeviceName(ctx);
            di.osVersion = Build.VERSION.RELEASE;
            Point p = DeviceUtils.getRealScreenSize(ctx);
            di.width = p.x;
            di.height = p.y;
            // The advertising id is sent only when the holder is ready and consent is satisfied;
            // otherwise an empty string is sent.
            di.adId = (AdvertisingIdHolder.isReady() && BitmapLoadCallback.isConsentSatisfied(ctx)) ? AdvertisingIdHolder.getAdvertisingId() : "";
            di.adIdFlag = ProviderRegistry.getNamedProvider(ctx).toggle(BitmapLoadCallback.isConsentSatisfied(ctx));
            di.imei = ProviderRegistry.getNamedProvider(ctx).getSubtitle();
            di.userAgent = ProviderRegistry.getNamedProvider(ctx).getTitle();
            return di;
        }
    }

    private List<SizeEntry> entries = new ArrayList<>();
    private List<BannerQueue> presets = new ArrayList<>();
    public ImageLoader config = new ImageLoader();
    public AdDecorHost movieCache = new AdDecorHost();
    private int screenWidth = 0;
    private int screenHeight = 0;

    public final void removeType(DisplayMode type) {
        entries.remove(getEntry(type));
        // presetsFor returns a new list, so removing from presets inside this loop does not
        // disturb the iteration.
        for (BannerQueue bq : presetsFor(type)) {
            presets.remove(bq);
        }
    }

    /**
     * Precondition: the type already has an entry; otherwise getEntry returns null and the
     * assignment throws NullPointerException.
     */
    public final void setEntryValue(DisplayMode type, int value) {
        SizeEntry entry = getEntry(type);
        entry.value = value;
        // Existing queues of this type take the new value as their capacity.
        for (BannerQueue bq : presetsFor(type)) {
            bq.setCapacity(value);
        }
    }

    /**
     * Returns 0 for a type with no entry. loadEntry skips values of 0 or less, so such a type
     * stays absent after a save and load.
     */
    private int getEntryValue(DisplayMode type) {
        for (SizeEntry entry : entries) {
            if (entry.type == type) {
                return entry.value;
            }
        }
        return 0;
    }

    public final boolean hasEntry(DisplayMode type) {
        return getEntry(type) != null;
    }

    private SizeEntry getEntry(DisplayMode type) {
        for (SizeEntry entry : entries) {
            if (entry.type == type) {
                return entry;
            }
        }
        return null;
    }

    public final boolean hasPresets(DisplayMode type) {
        for (BannerQueue bq : presets) {
            if (bq.getMode() == type) {
                return true;
            }
        }
        return false;
    }

    protected final List<BannerQueue> presetsFor(DisplayMode type) {
        List<BannerQueue> result = new ArrayList<>();
        for (BannerQueue bq : presets) {
            if (bq.getMode() == type) {
                result.add(bq);
            }
        }
        return result;
    }

    // Only the type and width are compared; the height is not checked.
    public final boolean hasPreset(DisplayMode type, int width, int height) {
        return findPreset(type, width) != null;
    }

    public final BannerQueue findPreset(DisplayMode type, int width) {
        for (BannerQueue bq : presets) {
            if (bq.getMode() == type && bq.getWidth() == width) {
                return bq;
            }
        }
        return null;
    }

    /**
     * Only the first size for a type is kept; later calls for the same type are ignored, so use
     * setEntryValue to change it.
     */
    public final void addEntry(Context ctx, DisplayMode type, int size) {
        boolean found = getEntry(type) != null;
        if (!found) {
            entries.add(new SizeEntry(type, size));
            recomputePresets(ctx);
        }
    }

    public final ImageLoader getConfig() {
        return config;
    }

    public final AdDecorHost getMovieCache() {
        return movieCache;
    }

    private void addPreset(Context ctx, DisplayMode type, int width, int height, int capacity) {
        if (!hasPreset(type, width, height)) {
            BannerQueue bq = new BannerQueue(config, type, width, height);
            presets.add(bq);
            bq.init(ctx, capacity);
        }
    }

    /**
     * Does nothing until both screen sides are positive. setScreenSize calls this again, so
     * entries added earlier get their presets then. Standard is portrait: a 1920x1080 screen gives
     * 1080x1920. Square gives 1080x1080, and Fullscreen keeps 1920x1080 as given.
     */
    protected final void recomputePresets(Context ctx) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        for (SizeEntry entry : entries) {
            int width, height;
            switch (entry.type) {
                case Standard:
                    width = DeviceUtils.min(screenWidth, screenHeight);
                    height = DeviceUtils.max(screenWidth, screenHeight);
                    break;
                case Square:
                    width = DeviceUtils.min(screenWidth, screenHeight);
                    height = DeviceUtils.min(screenWidth, screenHeight);
                    break;
                case Fullscreen:
                    width = screenWidth;
                    height = screenHeight;
                    break;
                default:
                    width = 0;
                    height = 0;
                    break;
            }
            // hasPreset checks only type and width, so an existing preset of the same type and
            // width blocks a new one whatever its height. Existing presets are kept as they are,
            // not resized.
            if (!hasPreset(entry.type, width, height)) {
                addPreset(ctx, entry.type, width, height, entry.value);
            }
        }
    }

    public final void setScreenSize(Context ctx, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        AdsSdk.isTestMode();
        recomputePresets(ctx);
    }

    static String prefsKey(Context ctx, String mode) {
        // Example key: the package name followed by ".mobi.dash.params.cache" and "Standard".
        return ctx.getPackageName() + ".mobi.dash.params.cache" + mode;
    }

    /**
     * All three modes are written, and modes without an entry are written as 0.
     */
    public final void saveAll(Context ctx, SharedPreferences.Editor editor) {
        saveEntry(ctx, editor, DisplayMode.Standard);
        saveEntry(ctx, editor, DisplayMode.Square);
        saveEntry(ctx, editor, DisplayMode.Fullscreen);
    }

    public final void loadAll(Context ctx, SharedPreferences prefs) {
        loadEntry(ctx, prefs, DisplayMode.Standard);
        loadEntry(ctx, prefs, DisplayMode.Square);
        loadEntry(ctx, prefs, DisplayMode.Fullscreen);
    }

    private void saveEntry(Context ctx, SharedPreferences.Editor editor, DisplayMode type) {
        String key = prefsKey(ctx, type.name());
        int value = getEntryValue(type);
        editor.putInt(key, value);
    }

    private void loadEntry(Context ctx, SharedPreferences prefs, DisplayMode type) {
        String key = prefsKey(ctx, type.name());
        int value = prefs.getInt(key, 0);
        if (value > 0) {
            addEntry(ctx, type, value);
        }
    }
}
