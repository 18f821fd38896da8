/*
 * Carries location and network details for an ad request; networkInfoToJson serialises it and
 * omits unset fields.
 */
package com.ixrerel;

import android.location.Location;

public final class AdRequestParams {
    public Location location;
    public int accessType;
    public int networkType;
    public String mnc;
    public String mcc;

    public AdRequestParams() {
        this.location = null;
        // 1 means unset, and networkInfoToJson leaves internetAccessType out for it.
        this.accessType = 1;
        this.networkType = 0;
        this.mnc = null;
        this.mcc = null;
    }
}
