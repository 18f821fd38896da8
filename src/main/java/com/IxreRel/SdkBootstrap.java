package com.ixrerel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

/**
 * The SDK's start: settings, advertising id, decor density, settings sync, the banner queues for
 * this screen and the display service. Once it has run, a second call does nothing.
 */
public final class SdkBootstrap {

    public static synchronized void bootstrap(Context context) {
        if (AdsSdk.isReady()) {
            return;
        }
        Context ctx = context.getApplicationContext();
        AdsSdk.loadSettings(ctx);
        AdvertisingIdHolder.init(ctx);
        AdDecorLoader.initialize(ctx);
        new PrefStore().refresh(ctx);

        // Stored capacities (remote config's included) take over from the settings.
        DeviceInfo info = new DeviceInfo();
        AdsSdk.setDeviceInfo(info);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        info.loadAll(ctx, prefs);
        for (DisplayMode mode : DisplayMode.values()) {
            int capacity = AdsSdk.getCapacity(mode);
            if (capacity > 0 && !prefs.contains(DeviceInfo.prefsKey(ctx, mode.name()))) {
                info.addEntry(ctx, mode, capacity);
            }
        }
        Point size = DeviceUtils.getRealScreenSize(ctx);
        info.setScreenSize(ctx, size.x, size.y);

        ctx.startService(new Intent(ctx, ThicknessPhysicallyService.class));
        AdsSdk.setReady(true);
    }
}
