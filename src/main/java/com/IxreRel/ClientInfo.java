package com.ixrerel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Client description compared by device, key/value pair and extras JSON together.
 */
public final class ClientInfo implements Serializable {
    private static final long serialVersionUID = -8878942660417080450L;

    public static final class DeviceInfo {
        /**
         * Fields default to empty strings so equals can call equals on each without a null check.
         */
        public String language = "";
        public String manufacturer = "";
        public String model = "";
        public String brand = "";
        public String userAgent = "";
        public String osVersion = "";
        public String timezone = "";
        public String carrier = "";
        public boolean tablet = false;
        public int screenWidth;
        public int screenHeight;

        /**
         * Every field takes part, screen size and tablet flag included; two devices differing only
         * in carrier are unequal.
         */
        @Override
        public final boolean equals (Object o) {
            boolean result = false;
            if (o instanceof DeviceInfo) {
                final DeviceInfo that = (DeviceInfo)o;
                result = this.language.equals (that.language) &&
                        this.manufacturer.equals (that.manufacturer) &&
                        this.timezone.equals (that.timezone) &&
                        this.model.equals (that.model) &&
                        this.brand.equals (that.brand) &&
                        this.screenHeight == that.screenHeight &&
                        this.screenWidth == that.screenWidth &&
                        this.osVersion.equals (that.osVersion) &&
                        this.tablet == that.tablet &&
                        this.carrier.equals (that.carrier) &&
                        this.userAgent.equals (that.userAgent);
            } else {
                result = super.equals (o);
            }
            return result;
        }
    }

    public static final class KeyValue {
        public String key;
        public String value;

        @Override
        public final boolean equals (Object o) {
            boolean result = false;

            if (o instanceof KeyValue) {
                final KeyValue that = (KeyValue)o;
                result = this.key.equals (that.key) &&
                        this.value.equals (that.value);
            } else {
                result = super.equals (o);
            }
            return result;
        }
    }

    public JSONObject extras = new JSONObject ();
    public DeviceInfo device = new DeviceInfo ();
    public KeyValue keyValue = new KeyValue ();

    /**
     * Equal only when device, key/value and extras all match; extras are compared with
     * jsonObjectsEqual rather than JSONObject.equals, which compares identity.
     */
    @Override
    public final boolean equals (Object o) {
        boolean result = false;
        if (o instanceof ClientInfo) {
            final ClientInfo that = (ClientInfo)o;
            final boolean d = this.device.equals (that.device);
            final boolean k = this.keyValue.equals (that.keyValue);
            boolean e = BitmapViewCallback.jsonObjectsEqual (this.extras, that.extras);
            result = d && k && e;
        } else {
            result = super.equals (o);
        }
        return result;
    }

    /**
     * Same test as equals but typed; a null argument throws NullPointerException.
     */
    public final boolean matches (ClientInfo that) {
        boolean d = this.device.equals (that.device);
        boolean k = this.keyValue.equals (that.keyValue);
        boolean e = BitmapViewCallback.jsonObjectsEqual (this.extras, that.extras);
        boolean result = d && k && e;
        return result;
    }
}
