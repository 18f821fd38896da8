package com.ixrerel;

public class NoOpAdSettings  implements NamedItem {
    @Override public final String getTitle() { return ""; }

    @Override public final String getSubtitle() { return ""; }

    /**
     * A request to turn off is returned unchanged; a request to turn on returns the
     * limit-ad-tracking state.
     */
    @Override public final boolean toggle (boolean new_state) {
        boolean result = new_state;
        if (new_state) {
            result = AdvertisingIdHolder.isLimitAdTracking();
        }
        return result;
    }
}
