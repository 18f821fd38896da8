package com.ixrerel;

import android.os.Looper;

/**
 * Refuses network work on the UI thread.
 */
final class RequestGuard {

    static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("network request on the UI thread");
        }
    }
}
