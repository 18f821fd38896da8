package com.ixrerel;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client description compared by device, regional info and apps JSON together.
 */
public final class ClientInfo implements Serializable {
    private static final long serialVersionUID = -8878942660417080450L;

    public static final class DeviceInfo implements Serializable {
        /**
         * Fields default to empty strings so equals can call equals on each without a null check.
         */
        public String adId = "";
        public String vendor = "";
        public String model = "";
        public String deviceId = "";
        public String userAgent = "";
        public String osVersion = "";
        public String platform = "";
        public String imei = "";
        public boolean adIdFlag = false;
        public int width;
        public int height;

        /**
         * Every field takes part, screen size and tablet flag included; two devices differing only
         * in imei are unequal.
         */
        @Override
        public final boolean equals (Object o) {
            boolean result = false;
            if (o instanceof DeviceInfo) {
                final DeviceInfo that = (DeviceInfo)o;
                result = this.adId.equals (that.adId) &&
                        this.vendor.equals (that.vendor) &&
                        this.platform.equals (that.platform) &&
                        this.model.equals (that.model) &&
                        this.deviceId.equals (that.deviceId) &&
                        this.height == that.height &&
                        this.width == that.width &&
                        this.osVersion.equals (that.osVersion) &&
                        this.adIdFlag == that.adIdFlag &&
                        this.imei.equals (that.imei) &&
                        this.userAgent.equals (that.userAgent);
            } else {
                result = super.equals (o);
            }
            return result;
        }
    }

    public static final class RegionalInfo implements Serializable {
        public String country = "";
        public String locale = "";

        @Override
        public final boolean equals (Object o) {
            boolean result = false;

            if (o instanceof RegionalInfo) {
                final RegionalInfo that = (RegionalInfo)o;
                result = this.country.equals (that.country) &&
                        this.locale.equals (that.locale);
            } else {
                result = super.equals (o);
            }
            return result;
        }
    }

    public transient JSONObject apps = new JSONObject ();
    public DeviceInfo device = new DeviceInfo ();
    public RegionalInfo regional = new RegionalInfo ();

    /**
     * Equal only when device, regional and apps all match; apps are compared with
     * jsonObjectsEqual rather than JSONObject.equals, which compares identity.
     */
    @Override
    public final boolean equals (Object o) {
        boolean result = false;
        if (o instanceof ClientInfo) {
            final ClientInfo that = (ClientInfo)o;
            final boolean sameDevice = this.device.equals (that.device);
            final boolean sameRegional = this.regional.equals (that.regional);
            boolean sameApps = BitmapViewCallback.jsonObjectsEqual (this.apps, that.apps);
            result = sameDevice && sameRegional && sameApps;
        } else {
            result = super.equals (o);
        }
        return result;
    }

    /**
     * JSONObject is not serializable, so apps is written as its text.
     */
    private void writeObject (ObjectOutputStream out) throws IOException {
        out.defaultWriteObject ();
        out.writeObject (apps != null ? apps.toString () : null);
    }

    private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject ();
        String text = (String) in.readObject ();
        try {
            apps = text != null ? new JSONObject (text) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException (e.getMessage ());
        }
    }

    /**
     * Same test as equals but typed; a null argument throws NullPointerException.
     */
    public final boolean matches (ClientInfo that) {
        boolean sameDevice = this.device.equals (that.device);
        boolean sameRegional = this.regional.equals (that.regional);
        boolean sameApps = BitmapViewCallback.jsonObjectsEqual (this.apps, that.apps);
        return sameDevice && sameRegional && sameApps;
    }
}
