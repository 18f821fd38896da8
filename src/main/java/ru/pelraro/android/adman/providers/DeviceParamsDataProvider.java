package ru.pelraro.android.adman.providers;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Map;

/**
 * The device's parameters: system, model, screen and language.
 */
public class DeviceParamsDataProvider extends AbstractFPDataProvider {
	/**
	 * Starts at 1 so that callers scaling by it get plain pixels before collectData.
	 */
	private float density = 1;

	@Override
	public void collectData(Context ctx) {
		// Cleared first so that a repeat collection replaces values instead of keeping stale ones.
		removeAll();
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		density = metrics.density;
		addParam("os", "Android");
		addParam("osver", Build.VERSION.RELEASE);
		addParam("manufacture", Build.MANUFACTURER);
		addParam("device", Build.MODEL);
		addParam("w", String.valueOf(metrics.widthPixels));
		addParam("h", String.valueOf(metrics.heightPixels));
		// For example, density 2.0 goes out with dpi 320, since dpi is 160 times density.
		addParam("density", String.valueOf(metrics.density));
		addParam("dpi", String.valueOf(metrics.densityDpi));
		// Sends the language code alone, for example "en", without the country.
		addParam("language", Locale.getDefault().getLanguage());
	}

	/**
	 * 1 until the data is collected.
	 */
	public float getDensity() {
		return density;
	}

	public Map<String, String> getDeviceParams() {
		return getData();
	}
}
