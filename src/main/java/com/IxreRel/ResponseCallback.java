package com.ixrerel;

/**
 * Gets a banner request's parsed answer on the UI thread, or null when there is none.
 */
public interface ResponseCallback {
    void onResponse(ResponseData response);
}
