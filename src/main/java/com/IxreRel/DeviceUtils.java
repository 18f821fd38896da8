package com.ixrerel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Device, screen and network facts for requests and layouts.
 */
public final class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName(Context context) {
        return Build.DEVICE;
    }

    /**
     * The newest fix any provider holds, or null without a location permission.
     */
    public static Location getLastKnownLocation(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * The access type: 1 none or unknown, 2 WIFI, 3 2G, 4 3G, 5 4G (see AccessTypeSwitchMap).
     */
    public static int getConnectionType(Context context) {
        NetworkInfo network = activeNetwork(context);
        if (network == null || !network.isConnected()) {
            return 1;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (network.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (network.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            default:
                return 4;
        }
    }

    /**
     * The mobile network type (TelephonyManager.NETWORK_TYPE_*), 0 when unknown.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null ? network.getSubtype() : 0;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }
}
