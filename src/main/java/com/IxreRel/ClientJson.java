/*
 * Converts client data to and from JSON text with org.json. Parsers read a JSON object into
 * ClientInfo, DeviceInfo and RegionalInfo, and a JSON string array into InstalledApp objects.
 * Encoders write the same key names back through a JSONStringer, so output from one side can be
 * read by the other. Methods that return a value log any JSONException through ErrorLogger instead
 * of throwing it. The write helpers append to a stringer the caller owns, so the caller must have
 * it open at a point where that value is allowed.
 */
package com.ixrerel;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ClientJson {

	/**
	 * Reads only the "package" key; when it is absent, optString gives an empty string rather than
	 * null.
	 */
	public static InstalledApp parseAppInfo(JSONObject obj) throws JSONException {
		return new InstalledApp(obj.optString("package"));
	}

	/**
	 * Uses only opt getters, so an absent key never throws: strings fall back to "", width and
	 * height to 0, and adIdFlag to false. The keys match the ones writeDeviceInfo writes, so its
	 * output parses back here.
	 */
	public static ClientInfo.DeviceInfo parseDeviceInfo(JSONObject obj)
			throws JSONException {
		ClientInfo.DeviceInfo info = new ClientInfo.DeviceInfo();
		info.vendor = obj.optString("vendor");
		info.model = obj.optString("model");
		info.platform = obj.optString("platform");
		info.osVersion = obj.optString("osVersion");
		info.width = obj.optInt("width");
		info.height = obj.optInt("height");
		info.userAgent = obj.optString("userAgent");
		info.adId = obj.optString("adId");
		info.adIdFlag = obj.optBoolean("adIdFlag");
		info.deviceId = obj.optString("deviceId");
		info.imei = obj.optString("imei");
		return info;
	}

	/**
	 * Returns null after logging when the text is not a JSON object. When "device" or "regional"
	 * is missing or is not an object, that field is never assigned here. "apps" is kept as a raw
	 * JSONObject and is not parsed further.
	 */
	public static ClientInfo parseClientInfo(String json) {
		ClientInfo info = null;
		try {
			JSONObject obj = new JSONObject(json);
			info = new ClientInfo();
			info.apps = obj.optJSONObject("apps");
			JSONObject device = obj.optJSONObject("device");
			if (device != null) {
				info.device = parseDeviceInfo(device);
			}
			JSONObject regional = obj.optJSONObject("regional");
			if (regional != null) {
				info.regional = parseRegional(regional);
			}
		} catch (JSONException x) {
			ErrorLogger.log(x);
			info = null;
		}
		return info;
	}

	// access types are stored as ordinal + 1
	private static String connectionTypeName(int internetAccessType) {
		// The map value for the shifted index picks the name. For example, a stored 2 reads
		// ACCESS_TYPES[1], and a map value of 3 gives "CELLULAR_3G". Map values outside 1 to 4
		// return null. The argument must be at least 1, or the array index is out of range.
		switch (AccessTypeSwitchMap.ACCESS_TYPES[internetAccessType - 1]) {
		case 1:
			return "WIFI";
		case 2:
			return "CELLULAR_2G";
		case 3:
			return "CELLULAR_3G";
		case 4:
			return "CELLULAR_4G";
		}
		return null;
	}

	/**
	 * Writes device, then apps, then regional, in the same shape as writeClientObject. Returns
	 * null if a JSONException occurs. Only JSONException is caught, so info.device and
	 * info.regional must be non-null.
	 */
	public static String encodeClientInfo(ClientInfo info) {
		JSONStringer stringer;
		String json = null;
		try {
			stringer = new JSONStringer();
			stringer.object();

			// device
			stringer.key("device");
			ClientInfo.DeviceInfo device = info.device;
			stringer.object();
			stringer.key("vendor").value(device.vendor);
			stringer.key("model").value(device.model);
			stringer.key("platform").value(device.platform);
			stringer.key("osVersion").value(device.osVersion);
			stringer.key("width").value(device.width);
			stringer.key("height").value(device.height);
			stringer.key("userAgent").value(device.userAgent);
			stringer.key("adId").value(device.adId);
			stringer.key("adIdFlag").value(device.adIdFlag);
			stringer.key("deviceId").value(device.deviceId);
			stringer.key("imei").value(device.imei);
			stringer.endObject();

			// apps
			if (info.apps != null) {
				// "apps" is written only when present, so a reader must treat the key as optional.
				stringer.key("apps");
				stringer.value(info.apps);
			}

			// regional
			stringer.key("regional");
			ClientInfo.RegionalInfo regional = info.regional;
			stringer.object();
			stringer.key("country").value(regional.country);
			stringer.key("locale").value(regional.locale);
			stringer.endObject();

			stringer.endObject();
			json = stringer.toString();

		} catch (JSONException x) {
			ErrorLogger.log(x);
		}
		return json;
	}

	/**
	 * Location, mnc and mcc are left out when null. An accessType of 1 leaves out
	 * internetAccessType; any other value goes through connectionTypeName, so 3 reads
	 * ACCESS_TYPES[2]. networkType is always written.
	 */
	public static String encodeNetworkInfo(AdRequestParams info) {

		JSONStringer stringer = new JSONStringer();
		try {

			stringer.object();

			// location
			if (info.location != null) {
				stringer.key("location");
				writeLocation(stringer, info.location);
			}
			
			// accessType
			if (info.accessType != 1) {
				stringer.key("internetAccessType").value(
						connectionTypeName(info.accessType));
			}

			// networkType
			stringer.key("networkType").value(info.networkType);

			// mnc
			if (info.mnc != null) {
				stringer.key("mnc").value(info.mnc);
			}

			// mcc
			if (info.mcc != null) {
				stringer.key("mcc").value(info.mcc);
			}

			stringer.endObject();

		} catch (JSONException x) {
			ErrorLogger.log(x);
		}
		// Called even after a logged failure, so it returns whatever text was written before that
		// failure.
		return stringer.toString();
	}

	/**
	 * Writes only the package names, as a flat string array in list order, and an empty list gives
	 * "[]". parseAppList reads this form back.
	 */
	public static String encodeAppList(List<InstalledApp> apps) {
		String data;
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.array();
			for (InstalledApp app : apps) {
				stringer.value(app.packageName);
			}
			stringer.endArray();
		} catch (JSONException x) {
			ErrorLogger.log(x);
		}
		data = stringer.toString();
		return data;
	}

	/**
	 * Writes a nested object, so the stringer must have just had a key written or be inside an
	 * array. accuracy is written only when the fix reports one.
	 */
	public static void writeLocation(JSONStringer stringer, Location loc)
			throws JSONException {
		stringer.object();
		stringer.key("lat").value(loc.getLatitude());
		stringer.key("lon").value(loc.getLongitude());
		if (loc.hasAccuracy()) {
			stringer.key("accuracy").value(loc.getAccuracy());
		}
		stringer.endObject();
	}

	/**
	 * Wraps one package name as {"package": ...}, the shape parseAppInfo reads.
	 */
	public static void writeAppInfo(JSONStringer stringer, InstalledApp app)
			throws JSONException {
		stringer.object().key("package").value(app.packageName).endObject();
	}

	/**
	 * Uses the same keys and order as parseDeviceInfo reads.
	 */
	public static void writeDeviceInfo(JSONStringer stringer,
			ClientInfo.DeviceInfo device) throws JSONException {

		stringer.object();
		stringer.key("vendor").value(device.vendor);
		stringer.key("model").value(device.model);
		stringer.key("platform").value(device.platform);
		stringer.key("osVersion").value(device.osVersion);
		stringer.key("width").value(device.width);
		stringer.key("height").value(device.height);
		stringer.key("userAgent").value(device.userAgent);
		stringer.key("adId").value(device.adId);
		stringer.key("adIdFlag").value(device.adIdFlag);
		stringer.key("deviceId").value(device.deviceId);
		stringer.key("imei").value(device.imei);
		stringer.endObject();
	}

	public static void writeRegional(JSONStringer stringer,
			ClientInfo.RegionalInfo regional) throws JSONException {
		stringer.object();
		stringer.key("country").value(regional.country);
		stringer.key("locale").value(regional.locale);
		stringer.endObject();
	}

	/**
	 * Writes the three members but neither opens nor closes an enclosing object, so the caller
	 * must already have one open and must close it. writeClientObject does both itself.
	 */
	public static void writeClientInfo(JSONStringer stringer, ClientInfo info)
			throws JSONException {

		// device
		stringer.key("device");
		ClientInfo.DeviceInfo device = info.device;
		stringer.object();
		stringer.key("vendor").value(device.vendor);
		stringer.key("model").value(device.model);
		stringer.key("platform").value(device.platform);
		stringer.key("osVersion").value(device.osVersion);
		stringer.key("width").value(device.width);
		stringer.key("height").value(device.height);
		stringer.key("userAgent").value(device.userAgent);
		stringer.key("adId").value(device.adId);
		stringer.key("adIdFlag").value(device.adIdFlag);
		stringer.key("deviceId").value(device.deviceId);
		stringer.key("imei").value(device.imei);
		stringer.endObject();

		// apps
		if (info.apps != null) {
			stringer.key("apps");
			stringer.value(info.apps);
		}

		// regional
		stringer.key("regional");
		ClientInfo.RegionalInfo regional = info.regional;
		stringer.object();
		stringer.key("country").value(regional.country);
		stringer.key("locale").value(regional.locale);
		stringer.endObject();
	}

	/**
	 * A missing "country" or "locale" key becomes an empty string.
	 */
	public static ClientInfo.RegionalInfo parseRegional(JSONObject jo)
			throws JSONException {
		ClientInfo.RegionalInfo regional = new ClientInfo.RegionalInfo();
		regional.country = jo.optString("country");
		regional.locale = jo.optString("locale");
		return regional;
	}

	/**
	 * Each element is unboxed to int, so a null element throws NullPointerException.
	 */
	public static String encodeIntList(List<Integer> self) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.array();
			for (int value : self) {
				stringer.value(value);
			}
			stringer.endArray();
		} catch (JSONException x) {
			ErrorLogger.log(x);
		}
		return stringer.toString();
	}

	/**
	 * Never returns null: after a parse error it logs the error and returns the apps collected so
	 * far, which may be none.
	 */
	public static List<InstalledApp> parseAppList(String json) {
		List<InstalledApp> apps = new ArrayList<InstalledApp>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); ++i) {
				String pkg = array.getString(i);
				InstalledApp app = new InstalledApp(pkg);
				apps.add(app);
			}
		} catch (JSONException x) {
			ErrorLogger.log(x);
		}
		return apps;
	}

	/**
	 * Opens and closes its own object around device, optional apps and regional, so it can be used
	 * where a whole value is expected.
	 */
	public static void writeClientObject(JSONStringer stringer, ClientInfo info)
			throws JSONException {
		stringer.object();

		// device
		stringer.key("device");
		ClientInfo.DeviceInfo device = info.device;
		stringer.object();
		stringer.key("vendor").value(device.vendor);
		stringer.key("model").value(device.model);
		stringer.key("platform").value(device.platform);
		stringer.key("osVersion").value(device.osVersion);
		stringer.key("width").value(device.width);
		stringer.key("height").value(device.height);
		stringer.key("userAgent").value(device.userAgent);
		stringer.key("adId").value(device.adId);
		stringer.key("adIdFlag").value(device.adIdFlag);
		stringer.key("deviceId").value(device.deviceId);
		stringer.key("imei").value(device.imei);
		stringer.endObject();

		// apps
		if (info.apps != null) {
			stringer.key("apps");
			stringer.value(info.apps);
		}

		// regional
		stringer.key("regional");
		ClientInfo.RegionalInfo regional = info.regional;
		stringer.object();
		stringer.key("country").value(regional.country);
		stringer.key("locale").value(regional.locale);
		stringer.endObject();

		stringer.endObject();
	}
}
