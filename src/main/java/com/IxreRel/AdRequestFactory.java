package com.ixrerel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;

/**
 * Static builders that fill request, device and locale descriptions from the given context.
 */
public final class AdRequestFactory {

    /**
     * <p>Creates the network part of a request; carrier (MCC) and MNC are always left empty.</p>
     *
     * @param context a context instance
     * @return a network info instance
     */
    public static AdRequestParams createRequestParams(final Context context) {

        AdRequestParams r = new AdRequestParams();

        r.location = DeviceUtils.getLastKnownLocation(context);
        r.accessType = DeviceUtils.getConnectionType(context);
        r.networkType = DeviceUtils.getNetworkType(context);
        // The ad provider is loaded before the consent-dependent fields; carrier (MCC) and MNC
        // stay null either way.
        ProviderRegistry.getAdProvider(context);
        r.mcc = null;
        ProviderRegistry.getAdProvider(context);
        r.mnc = null;

        return r;
    }


    /**
     * <p>Returns a device info instance.</p>
     *
     * @param context a context instance
     * @return a device info instance
     */
    public static ClientInfo createDeviceInfo(Context context) {
        // Combines settings, device details and locale into one request description.
        ClientInfo deviceInfo = new ClientInfo();
        deviceInfo.apps = PrefStore.loadSettingsJson(context);

        ClientInfo.DeviceInfo device = createDeviceDetails(context);
        deviceInfo.device = device;

        ClientInfo.RegionalInfo locale = createLocaleInfo(context);
        deviceInfo.regional = locale;

        return deviceInfo;
    }

    /**
     * <p>Creates a device details instance and initializes it using various static fields of the
     * {@link android.os.Build} class and the {@link com.ixrerel.DeviceUtils} class</p>
     *
     * @param context a context instance
     * @return a device details instance
     */
    public static ClientInfo.DeviceInfo createDeviceDetails(final Context context) {
        ClientInfo.DeviceInfo info = new ClientInfo.DeviceInfo();
        info.vendor = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.platform = "Android";
        info.deviceId = DeviceUtils.getDeviceId(context);
        info.osVersion = Build.VERSION.RELEASE;
        Point size = DeviceUtils.getRealScreenSize(context);
        info.width = size.x;
        info.height = size.y;

        //  if advertising id is not available, we pass an empty string
        if (AdvertisingIdHolder.isReady() && BitmapLoadCallback.isConsentSatisfied(context)) {
            info.adId = AdvertisingIdHolder.getAdvertisingId();
        } else {
            info.adId = "";
        }

        // The provider set is looked up on each line; consent is reported relative to whether the
        // consent check passes.
        info.adIdFlag = ProviderRegistry.getNamedProvider(context).toggle(BitmapLoadCallback.isConsentSatisfied(context));
        info.userAgent = ProviderRegistry.getNamedProvider(context).getTitle();
        info.imei = ProviderRegistry.getNamedProvider(context).getSubtitle();

        return info;
    }

    /**
     * <p>Creates a locale info instance and initializes it using various properties of
     * the current {@link Configuration}.</p>
     *
     * @param context a context instance
     * @return a locale info instance
     */
    public static ClientInfo.RegionalInfo createLocaleInfo(Context context) {
        ClientInfo.RegionalInfo info = new ClientInfo.RegionalInfo();

        Configuration configuration = context.getResources().getConfiguration();
        // Country may be empty when the locale has none; locale is the full locale form, e.g.
        // "en_US".
        info.country = configuration.locale.getCountry();
        info.locale = configuration.locale.toString();
        return info;
    }
}
