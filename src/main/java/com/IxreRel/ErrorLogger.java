package com.ixrerel;

import java.io.IOException;

/**
 * Reports errors the SDK caught to Android's log, through the package's own logger.
 */
public final class ErrorLogger {
    private static final String TAG = "ixrerel";
    private static LogSink logger;

    public static synchronized void log(Throwable error) {
        try {
            if (logger == null) {
                logger = LoggerFactory.createLogger();
                logger.open();
                logger.enable();
            }
        } catch (IOException e) {
            return;
        }
        logger.log(TAG, String.valueOf(error), System.currentTimeMillis(), LogLevel.ERROR, null, error);
    }
}
