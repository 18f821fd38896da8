package ru.pelraro.android.adman.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.TimeZone;

import ru.pelraro.android.adman.enums.PrefsKeys;

/**
 * The environment's parameters: the app, its version, its first start and the time zone.
 */
public class EnvironmentParamsDataProvider extends AbstractFPDataProvider {

	@Override
	public void collectData(Context ctx) {
		// Cleared first so that a repeat collection replaces values instead of keeping stale ones.
		removeAll();
		SharedPreferences prefs = ctx.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// 0 means nothing is stored yet. The first collection stores the current time, so every
		// later run reports the same first start.
		long firstStart = prefs.getLong(PrefsKeys.FIRST_START_KEY, 0);
		if (firstStart == 0) {
			firstStart = System.currentTimeMillis();
			prefs.edit().putLong(PrefsKeys.FIRST_START_KEY, firstStart).commit();
		}
		addParam("app", ctx.getPackageName());
		try {
			addParam("appver", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// an app always finds its own package
		}
		// Sent in whole seconds: 90500 ms becomes "90".
		addParam("first_start", String.valueOf(firstStart / 1000));
		addParam("timezone", TimeZone.getDefault().getID());
	}
}
