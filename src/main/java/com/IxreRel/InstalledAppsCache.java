/*
 * Lazily fills a static list, once per process, with the names from AdSdkChecker.getAvailableSdks.
 * Later calls return that same list and ignore their Context.
 */
package com.ixrerel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsCache {

	private static List<String> cache = null;

	public static List<String> getInstalledApps(Context context) {
		if (cache == null) {
			cache = new ArrayList<String>();
			fillInstalledApps(context, cache);
		}
		return cache;
	}

	protected static void fillInstalledApps(Context context, List<String> apps) {

		for (String ap : AdSdkChecker.getAvailableSdks(context)) {
			apps.add(ap);
		}
	}
}
