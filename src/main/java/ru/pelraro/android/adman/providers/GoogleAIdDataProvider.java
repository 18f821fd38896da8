package ru.pelraro.android.adman.providers;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ru.pelraro.android.adman.Tracer;

/**
 * Google Advertising Id and whether ad tracking is limited; off the UI thread only.
 */
public class GoogleAIdDataProvider extends AbstractFPDataProvider {

	@Override
	public void collectData(Context ctx) {
		// Cleared first so that a failed lookup leaves no id from an earlier collection.
		removeAll();
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
			addParam("advertising_id", info.getId());
			// Inverted: when tracking is limited, the flag sent is "0".
			addParam("advertising_tracking_enabled", info.isLimitAdTrackingEnabled() ? "0" : "1");
		} catch (Exception e) {
			// Any failure only logs, and the provider is left empty.
			Tracer.d("no advertising id: " + e.getMessage());
		}
	}
}
