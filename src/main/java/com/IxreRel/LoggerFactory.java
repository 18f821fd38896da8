package com.ixrerel;

public enum LoggerFactory {
    ;

    private static final int[] typeIds = new int[0];

    public static int[] getTypeIds() {
        // Returns a copy so callers cannot change the shared array; it is always empty.
        return typeIds.clone();
    }

    public static LogSink createLogger() {
        LogSink logger = new AndroidLogger();
        logger.setFormat(new StackTraceFormatter());
        return logger;
    }
}
