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
     * <p>Creates the network part of a request; carrier and MNC are always left empty.</p>
     *
     * @param context a context instance
     * @return a network info instance
     */
    public static NetworkInfo2 createRequestParams(final Context context) {

        NetworkInfo2 r = new NetworkInfo2();

        r.location = DeviceUtils.getLastKnownLocation(context);
        r.connectionType = DeviceUtils.getConnectionType(context);
        r.networkType = DeviceUtils.getNetworkType(context);
        // ConsentProviders is initialized before the consent-dependent fields; carrier and MNC
        // stay null either way.
        ConsentProviders.initialize(context);
        r.carrier = null;
        ConsentProviders.initialize(context);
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
        deviceInfo.settings = SettingsProvider.getSettings(context);

        ClientInfo.DeviceInfo device = createDeviceDetails(context);
        deviceInfo.device = device;

        ClientInfo.LocaleInfo locale = createLocaleInfo(context);
        deviceInfo.locale = locale;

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
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osName = "Android";
        info.deviceId = DeviceUtils.getDeviceId(context);
        info.osVersion = Build.VERSION.RELEASE;
        Point size = DeviceUtils.getRealScreenSize(context);
        info.width = size.x;
        info.height = size.y;

        //  if advertising id is not available, we pass an empty string
        if (AdvertisingIdHolder.isSupported() && PermissionCheck.isConsentSatisfied(context)) {
            info.advertisingId = AdvertisingIdHolder.getAdvertisingId();
        } else {
            info.advertisingId = "";
        }

        // The provider set is looked up on each line; consent is reported relative to whether the
        // consent check passes.
        info.consentGranted = ConsentProviders.getProviderSet(context).getConsent(PermissionCheck.isConsentSatisfied(context));
        info.providerName = ConsentProviders.getProviderSet(context).getName();
        info.providerFlag = ConsentProviders.getProviderSet(context).getFlag();

        return info;
    }

    /**
     * <p>Creates a locale info instance and initializes it using various properties of
     * the current {@link Configuration}.</p>
     *
     * @param context a context instance
     * @return a locale info instance
     */
    public static ClientInfo.LocaleInfo createLocaleInfo(Context context) {
        ClientInfo.LocaleInfo info = new ClientInfo.LocaleInfo();

        Configuration configuration = context.getResources().getConfiguration();
        // Country may be empty when the locale has none; localeName is the full locale form, e.g.
        // "en_US".
        info.country = configuration.locale.getCountry();
        info.localeName = configuration.locale.toString();
        return info;
    }
}
