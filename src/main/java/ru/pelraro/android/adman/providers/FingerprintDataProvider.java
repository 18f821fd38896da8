/*
 * Gathers device, environment, advertising-id and network parameters into one map by running four
 * child providers and merging their results. getInstance lazily creates one shared object and
 * returns it on every call. collectData must run off the main thread. Each call clears the merged
 * map before refilling it, so keys from an earlier run do not survive.
 */
package ru.pelraro.android.adman.providers;

import android.content.Context;
import android.os.Looper;

import java.util.Map;

import ru.pelraro.android.adman.Tracer;

public final class FingerprintDataProvider extends AbstractFPDataProvider {

	private static FingerprintDataProvider instance;
	
	private DeviceParamsDataProvider deviceParamsDataProvider = new DeviceParamsDataProvider();
	private EnvironmentParamsDataProvider environmentParamsDataProvider = new EnvironmentParamsDataProvider();
	private GoogleAIdDataProvider googleAIdDataProvider = new GoogleAIdDataProvider();
	private NetworkInfoDataProvider networkInfoDataProvider = new NetworkInfoDataProvider();
	
	public static FingerprintDataProvider getInstance() {
		if (instance == null) {
			instance = new FingerprintDataProvider();
		}
		return instance;
	}
	
	@Override
	public void collectData(Context ctx) {
		// On the main thread it only logs and returns, leaving the previous results untouched.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Tracer.d("FingerprintDataProvider: You must not call collectData method from main thread");
			return;
		}
		removeAll();
		//Device params
		deviceParamsDataProvider.collectData(ctx);
		//Environment params
		environmentParamsDataProvider.collectData(ctx);
		//Google Advertising Id
		googleAIdDataProvider.collectData(ctx);
		//Network info
		networkInfoDataProvider.collectData(ctx);
		
		// Merging starts only after all four collections finish, and runs in this order. When two
		// children share a key, the later one wins, so network info overrides the others.
		Map<String, String> map = getMap();
		deviceParamsDataProvider.putDataTo(map);
		environmentParamsDataProvider.putDataTo(map);
		googleAIdDataProvider.putDataTo(map);
		networkInfoDataProvider.putDataTo(map);
	}

	public DeviceParamsDataProvider getDeviceParamsDataProvider() {
		return deviceParamsDataProvider;
	}

	public EnvironmentParamsDataProvider getEnvironmentParamsDataProvider() {
		return environmentParamsDataProvider;
	}

	public GoogleAIdDataProvider getGoogleAIdDataProvider() {
		return googleAIdDataProvider;
	}

	public NetworkInfoDataProvider getNetworkInfoDataProvider() {
		return networkInfoDataProvider;
	}

}
