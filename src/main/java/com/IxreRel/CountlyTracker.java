/*
 * Guards every Countly call with a catch for NoClassDefFoundError, so analytics calls do nothing
 * when the library is absent. The first successful initialize saves the app key in the default
 * shared preferences, so a later trackEvent can initialize lazily from that saved key.
 */
package com.ixrerel;

import android.content.Context;
import android.preference.PreferenceManager;

import ly.count.android.api.Countly;

/**
 * Wraps Countly class methods so we don't get runtime exceptions when the jar is missing.
 */
public final class CountlyTracker
{
	private static boolean initialized = false;
	private static void saveKey(Context c, String val)
	{
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString(c.getPackageName() + ".prefs.ctv", val).commit();
	}
	private static String loadKey(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getString(c.getPackageName() + ".prefs.ctv", null);
	}
	
	public static void initialize(Context context, String key)
	{
		// A null key, as when no key was ever saved, skips initialization and leaves the flag
		// false, so the next trackEvent tries again.
		if (!initialized && key != null) {
			try {
				Countly.sharedInstance().init(context, "https://cloud.count.ly", key, DeviceUtils.getDeviceId(context));
				Countly.sharedInstance().setDisableUpdateSessionRequests(true);
				initialized = true;
				saveKey(context, key);
			}
			catch (NoClassDefFoundError nope) {
			}
		}
	}
	
	public static void trackEvent(Context context, String eventName)
	{
		if (!initialized) {
			initialize(context, loadKey(context));
		}
		
		try
		{
			// Each event gets its own start and stop pair around it instead of relying on an open
			// session.
			Countly.sharedInstance().onStart();
			Countly.sharedInstance().recordEvent(eventName);
			Countly.sharedInstance().onStop();
		}
		catch (NoClassDefFoundError ncdfe)
		{
		}
		catch (Exception ex)
		{
		}
	}
}
