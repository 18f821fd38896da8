package com.ixrerel;

/**
 * Turns a log entry into one line of text.
 */
public interface LogWriter {
    String format(String tag, String message, long time, LogLevel level, Object args, Throwable error);

    void setPrefix(String prefix);
}
