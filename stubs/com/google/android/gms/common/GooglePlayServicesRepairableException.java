// Stand-in for Google Play Services: thrown when the services need an update the user can make.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * Unlike the Play Services class, this carries no status code or repair intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
