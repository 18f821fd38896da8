package com.ixrerel;

import android.util.Log;

/**
 * Formats an entry as "[LEVEL] tag: message", with the error after it, in one reused buffer.
 */
public final class BufferedLogFormatter implements LogFormatter {
    private final StringBuilder buffer = new StringBuilder(128);

    @Override
    public String[] getTags() {
        return new String[]{"level", "tag", "message", "error"};
    }

    @Override
    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public synchronized String format(String tag, String message, long time, LogLevel level, Object args, Throwable error) {
        buffer.setLength(0);
        buffer.append('[').append(level).append("] ").append(tag).append(": ").append(message);
        if (error != null) {
            buffer.append(' ').append(error);
        }
        return buffer.toString();
    }
}
