/*
 * Passes a finished image load on to the service so it can show a notification for the banner
 * config it was built with. Static helpers read a title, subtitle and toggle from the provider
 * given by ProviderRegistry.getNamedProvider, keep a per-install visitor id in preferences, and
 * release the advertising id only when AdvertisingIdHolder reports a particular state.
 */
package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.UUID;

public class BitmapLoadCallback implements ImageLoader.ImageLoadCallback {

	private ThicknessPhysicallyService service;
	private BannerItem config;
	
	/**
	 * Leaves service and config null; onBitmapLoaded relies on the two-argument constructor.
	 */
	public BitmapLoadCallback() {

	}
	
	BitmapLoadCallback(ThicknessPhysicallyService service, BannerItem config) {
		this.service = service;
		this.config = config;
	}

	@Override
	public final void onBitmapLoaded(Bitmap resource) {
		service.showNotification(config, resource);
	}
	
	
	
	public static String getInfoId(Context ctx) {
        NamedItem provider = ProviderRegistry.getNamedProvider(ctx);
        return provider.getSubtitle();
    }

    /**
     * synchronized keeps two concurrent first calls from each creating and saving a different id;
     * once a random UUID is stored under "ai.vid", later calls return it.
     */
    public static synchronized String getOrCreateVisitorId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String vid = sharedPreferences.getString("ai.vid", null);
        if (vid != null) {
            return vid;
        } else {
            vid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("ai.vid", vid).commit();
            return vid;
        }
    }
    
    public static boolean isAllowed(Context ctx) {
        NamedItem provider = ProviderRegistry.getNamedProvider(ctx);
        boolean consentSatisfied = isConsentSatisfied(ctx);
        return provider.toggle(consentSatisfied);
    }

    public static String getInfoTitle(Context ctx) {
        NamedItem provider = ProviderRegistry.getNamedProvider(ctx);
        return provider.getTitle();
    }

    public static boolean isConsentSatisfied(Context ctx) {
        // Before the holder is ready, consent counts as satisfied; after that, only state 4
        // passes.
        if (!AdvertisingIdHolder.isReady()) {
            return true;
        }
        return AdvertisingIdHolder.getState() == 4;
    }

    /**
     * Both checks must pass; otherwise the result is an empty string, never null.
     */
    public static String getAdvertisingIdIfAllowed(Context ctx) {
        if (AdvertisingIdHolder.isReady() && isConsentSatisfied(ctx)) {
            return AdvertisingIdHolder.getAdvertisingId();
        }
        return "";
    }

}
