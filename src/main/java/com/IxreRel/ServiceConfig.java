package com.ixrerel;

/**
 * The config updates remote config last applied, as the JSON text the server sent.
 */
final class ServiceConfig {
    static String payload;

    static String getEncodedPayload() {
        return payload;
    }
}
