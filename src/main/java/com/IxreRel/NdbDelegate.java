package com.ixrerel;

final class NdbDelegate {

    /**
     * @return The payload string from {@link ServiceConfig}.
     */
    private static String encodedPayload() {
        // The encoded payload is returned as is.
        return ServiceConfig.getEncodedPayload();
    }
}
