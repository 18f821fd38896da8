/*
 * Plays two roles: as a MovieListener it drives the sequential chain started by
 * AdDecorHost.preload, and its static helpers convert ad request data (device profile, regional
 * info, network info, package names, integer lists) to and from JSON with org.json. Parsers use
 * the opt* getters, so missing keys become "", 0 or false rather than errors. The write* helpers
 * take a caller-owned JSONStringer and let JSONException propagate, while the *ToJson helpers
 * build their own stringer and log failures through ErrorLogger.
 */
package com.ixrerel;

import android.graphics.Movie;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChainedLoadListener implements AdDecorHost.MovieListener {
    /**
     * URLs still to load, shared by every listener in one chain and by the preload caller; its
     * head is the next URL to fetch.
     */
    private List pendingQueue;
    /**
     * The URL this listener is waiting on, removed from the queue once it arrives.
     */
    private String pendingUrl;
    private AdDecorHost cache;

    /**
     * Leaves every field null, so onLoaded needs an instance from the three-argument constructor.
     */
    public ChainedLoadListener() {
    }

    ChainedLoadListener(AdDecorHost cache, List pendingQueue, String pendingUrl) {
        this.cache = cache;
        this.pendingQueue = pendingQueue;
        this.pendingUrl = pendingUrl;
    }

    /**
     * Reads the single-object form {"package": name} written by writeAppPackage; a missing key
     * gives an empty package name.
     */
    public static InstalledApp parseAppPackage(JSONObject data) throws JSONException {
        String value = data.optString("package");
        return new InstalledApp(value);
    }

    /**
     * Inverse of writeDeviceInfo; absent keys fall back to "" for strings, 0 for width and height,
     * and false for adIdFlag.
     */
    public static ClientInfo.DeviceInfo parseDeviceInfo(JSONObject data) throws JSONException {
        ClientInfo.DeviceInfo details = new ClientInfo.DeviceInfo();
        details.vendor = data.optString("vendor");
        details.model = data.optString("model");
        details.platform = data.optString("platform");
        details.osVersion = data.optString("osVersion");
        details.width = data.optInt("width");
        details.height = data.optInt("height");
        details.userAgent = data.optString("userAgent");
        details.adId = data.optString("adId");
        details.adIdFlag = data.optBoolean("adIdFlag");
        details.deviceId = data.optString("deviceId");
        details.imei = data.optString("imei");
        return details;
    }

    /**
     * Returns null when jsonString isn't a JSON object. A missing or non-object "device" or
     * "regional" section leaves that field as ClientInfo initialises it, and "apps" is kept as a
     * raw JSONObject, null when absent.
     */
    public static ClientInfo parseDeviceProfile(String jsonString) {
        ClientInfo profile = null;
        try {
            JSONObject root = new JSONObject(jsonString);
            profile = new ClientInfo();
            profile.apps = root.optJSONObject("apps");
            JSONObject deviceObj = root.optJSONObject("device");
            if (deviceObj != null) {
                ClientInfo.DeviceInfo device = new ClientInfo.DeviceInfo();
                device.vendor = deviceObj.optString("vendor");
                device.model = deviceObj.optString("model");
                device.platform = deviceObj.optString("platform");
                device.osVersion = deviceObj.optString("osVersion");
                device.width = deviceObj.optInt("width");
                device.height = deviceObj.optInt("height");
                device.userAgent = deviceObj.optString("userAgent");
                device.adId = deviceObj.optString("adId");
                device.adIdFlag = deviceObj.optBoolean("adIdFlag");
                device.deviceId = deviceObj.optString("deviceId");
                device.imei = deviceObj.optString("imei");
                profile.device = device;
            }
            JSONObject regionalObj = root.optJSONObject("regional");
            if (regionalObj != null) {
                ClientInfo.RegionalInfo regional = new ClientInfo.RegionalInfo();
                regional.country = regionalObj.optString("country");
                regional.locale = regionalObj.optString("locale");
                profile.regional = regional;
            }
        } catch (JSONException ex) {
            // Malformed input is logged and reported to the caller as null.
            ErrorLogger.log(ex);
            profile = null;
        }
        return profile;
    }

    /**
     * The table lookup uses value - 1, so value is treated as one-based and must be at least 1 and
     * within the table. Switch results 1 to 4 give the names below; any other result gives null.
     */
    public static String connectionTypeName(int value) {
        // the access type constant is mapped to its switch index first
        switch (AccessTypeSwitchMap.ACCESS_TYPES[value - 1]) {
            case 1:
                return "WIFI";
            case 2:
                return "CELLULAR_2G";
            case 3:
                return "CELLULAR_3G";
            case 4:
                return "CELLULAR_4G";
            default:
                return null;
        }
    }

    /**
     * Emits {"device": {...}, "apps": ..., "regional": {...}}, the same shape writeDeviceProfile
     * writes and parseDeviceProfile reads. profile.device and profile.regional are dereferenced
     * and must be non-null; apps is optional. Returns null when the stringer throws.
     */
    public static String deviceProfileToJson(ClientInfo profile) {
        String json = null;
        try {
            JSONStringer out = new JSONStringer();
            out.object();
            out.key("device");
            ClientInfo.DeviceInfo device = profile.device;
            out.object();
            out.key("vendor").value(device.vendor);
            out.key("model").value(device.model);
            out.key("platform").value(device.platform);
            out.key("osVersion").value(device.osVersion);
            out.key("width").value(device.width);
            out.key("height").value(device.height);
            out.key("userAgent").value(device.userAgent);
            out.key("adId").value(device.adId);
            out.key("adIdFlag").value(device.adIdFlag);
            out.key("deviceId").value(device.deviceId);
            out.key("imei").value(device.imei);
            out.endObject();
            // Only apps is optional; when null its key is left out rather than written as null.
            if (profile.apps != null) {
                out.key("apps");
                out.value(profile.apps);
            }
            out.key("regional");
            ClientInfo.RegionalInfo regional = profile.regional;
            out.object();
            out.key("country").value(regional.country);
            out.key("locale").value(regional.locale);
            out.endObject();
            out.endObject();
            json = out.toString();
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return json;
    }

    /**
     * Builds an object in which networkType is always present and location, internetAccessType,
     * mnc and mcc appear only when set. Example: a fresh AdRequestParams gives {"networkType":0}.
     */
    public static String networkInfoToJson(AdRequestParams params) {
        JSONStringer out = new JSONStringer();
        try {
            out.object();
            if (params.location != null) {
                out.key("location");
                writeLocation(out, params.location);
            }
            // The default accessType 1 is skipped; any other value goes through
            // connectionTypeName.
            if (params.accessType != 1) {
                out.key("internetAccessType");
                out.value(connectionTypeName(params.accessType));
            }
            out.key("networkType");
            out.value(params.networkType);
            if (params.mnc != null) {
                out.key("mnc");
                out.value(params.mnc);
            }
            if (params.mcc != null) {
                out.key("mcc");
                out.value(params.mcc);
            }
            out.endObject();
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return out.toString();
    }

    /**
     * Writes a flat array of package names, e.g. ["a.b","c.d"], the form parseAppPackages reads
     * back; an empty list gives [].
     */
    public static String appPackagesToJson(List<InstalledApp> packages) {
        JSONStringer out = new JSONStringer();
        try {
            out.array();
            for (InstalledApp pkg : packages) {
                out.value(pkg.packageName);
            }
            out.endArray();
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return out.toString();
    }

    /**
     * Writes {"lat": ..., "lon": ...}, adding accuracy only when the fix reports one, so readers
     * must treat accuracy as optional.
     */
    public static void writeLocation(JSONStringer out, Location loc) throws JSONException {
        out.object();
        out.key("lat").value(loc.getLatitude());
        out.key("lon").value(loc.getLongitude());
        if (loc.hasAccuracy()) {
            out.key("accuracy").value(loc.getAccuracy());
        }
        out.endObject();
    }

    /**
     * Writes one {"package": name} object, the shape parseAppPackage expects, unlike the bare
     * strings that appPackagesToJson writes.
     */
    public static void writeAppPackage(JSONStringer out, InstalledApp pkg) throws JSONException {
        out.object().key("package").value(pkg.packageName).endObject();
    }

    /**
     * Key names match parseDeviceInfo, so the two round-trip.
     */
    public static void writeDeviceInfo(JSONStringer out, ClientInfo.DeviceInfo details) throws JSONException {
        out.object();
        out.key("vendor").value(details.vendor);
        out.key("model").value(details.model);
        out.key("platform").value(details.platform);
        out.key("osVersion").value(details.osVersion);
        out.key("width").value(details.width);
        out.key("height").value(details.height);
        out.key("userAgent").value(details.userAgent);
        out.key("adId").value(details.adId);
        out.key("adIdFlag").value(details.adIdFlag);
        out.key("deviceId").value(details.deviceId);
        out.key("imei").value(details.imei);
        out.endObject();
    }

    public static void writeRegionInfo(JSONStringer out, ClientInfo.RegionalInfo regional) throws JSONException {
        out.object();
        out.key("country").value(regional.country);
        out.key("locale").value(regional.locale);
        out.endObject();
    }

    /**
     * Writes the keys only, with no enclosing object, so the caller must call out.object() first
     * and close the object afterwards.
     */
    public static void writeDeviceProfileBody(JSONStringer out, ClientInfo profile) throws JSONException {
        out.key("device");
        ClientInfo.DeviceInfo device = profile.device;
        out.object();
        out.key("vendor").value(device.vendor);
        out.key("model").value(device.model);
        out.key("platform").value(device.platform);
        out.key("osVersion").value(device.osVersion);
        out.key("width").value(device.width);
        out.key("height").value(device.height);
        out.key("userAgent").value(device.userAgent);
        out.key("adId").value(device.adId);
        out.key("adIdFlag").value(device.adIdFlag);
        out.key("deviceId").value(device.deviceId);
        out.key("imei").value(device.imei);
        out.endObject();
        if (profile.apps != null) {
            out.key("apps");
            out.value(profile.apps);
        }
        out.key("regional");
        ClientInfo.RegionalInfo regional = profile.regional;
        out.object();
        out.key("country").value(regional.country);
        out.key("locale").value(regional.locale);
        out.endObject();
    }

    /**
     * Missing keys become empty strings.
     */
    public static ClientInfo.RegionalInfo parseRegionInfo(JSONObject data) throws JSONException {
        ClientInfo.RegionalInfo info = new ClientInfo.RegionalInfo();
        info.country = data.optString("country");
        info.locale = data.optString("locale");
        return info;
    }

    /**
     * Each element is unboxed and written as a JSON number, e.g. [1,2,3].
     */
    public static String integersToJson(List<Integer> values) {
        JSONStringer out = new JSONStringer();
        try {
            out.array();
            for (Integer val : values) {
                out.value(val.intValue());
            }
            out.endArray();
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return out.toString();
    }

    /**
     * Expects a flat array of strings as written by appPackagesToJson. Entries are added as they
     * are read and the list is returned after the catch, so invalid input yields an empty list, or
     * the entries read before the failure.
     */
    public static List<InstalledApp> parseAppPackages(String jsonString) {
        List<InstalledApp> packages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                String value = array.getString(i);
                packages.add(new InstalledApp(value));
            }
        } catch (JSONException ex) {
            ErrorLogger.log(ex);
        }
        return packages;
    }

    /**
     * Writes a complete object with device and regional required and apps optional; equivalent to
     * wrapping writeDeviceProfileBody in object() and endObject().
     */
    public static void writeDeviceProfile(JSONStringer out, ClientInfo profile) throws JSONException {
        out.object();
        out.key("device");
        ClientInfo.DeviceInfo device = profile.device;
        out.object();
        out.key("vendor").value(device.vendor);
        out.key("model").value(device.model);
        out.key("platform").value(device.platform);
        out.key("osVersion").value(device.osVersion);
        out.key("width").value(device.width);
        out.key("height").value(device.height);
        out.key("userAgent").value(device.userAgent);
        out.key("adId").value(device.adId);
        out.key("adIdFlag").value(device.adIdFlag);
        out.key("deviceId").value(device.deviceId);
        out.key("imei").value(device.imei);
        out.endObject();
        if (profile.apps != null) {
            out.key("apps");
            out.value(profile.apps);
        }
        out.key("regional");
        ClientInfo.RegionalInfo regional = profile.regional;
        out.object();
        out.key("country").value(regional.country);
        out.key("locale").value(regional.locale);
        out.endObject();
        out.endObject();
    }

    /**
     * Advances the preload chain: drops the URL that just finished, then starts loading the new
     * head of the shared queue.
     */
    @Override
    public final void onLoaded(Movie result) {
        // Runs whether or not result is null, so a failed download still lets the chain move on
        // instead of retrying the same URL.
        pendingQueue.remove(pendingUrl);
        AdDecorHost adDecorHost = cache;
        List list = pendingQueue;
        if (list != null && !list.isEmpty()) {
            String next = (String) list.get(0);
            // Each step gets a fresh listener sharing the same list; a cached next URL calls back
            // synchronously, so a run of cached URLs recurses through loadMovie and onLoaded on
            // one stack.
            adDecorHost.loadMovie(next, new ChainedLoadListener(adDecorHost, list, next));
        }
    }
}
