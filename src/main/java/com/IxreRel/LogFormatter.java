package com.ixrerel;

/**
 * Formats and writes log messages.
 */
public interface LogFormatter {
    String[] getTags();

    /**
     * Logs a simple String message.
     *
     * @param tag     The log tag
     * @param message The log message
     */
    void log(String tag, String message);

    /**
     * Formats a log entry.
     *
     * @param tag     The tag for the source class using this Log
     * @param message The log message
     * @param time    The time of the entry
     * @param level   The {@link LogLevel} of the entry.
     * @param args    The message arguments.
     * @param error   The error to include, if any.
     */
    String format(String tag, String message, long time, LogLevel level, Object args, Throwable error);
}
