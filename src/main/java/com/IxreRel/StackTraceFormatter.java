package com.ixrerel;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats an entry as its message followed by the error's stack trace, for Android's log, which
 * adds the tag and level itself.
 */
public final class StackTraceFormatter implements LogFormatter {
    @Override
    public String[] getTags() {
        return new String[]{"message", "stacktrace"};
    }

    @Override
    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public String format(String tag, String message, long time, LogLevel level, Object args, Throwable error) {
        if (error == null) {
            return message;
        }
        // Log.getStackTraceString leaves out UnknownHostException, so the trace is printed here.
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        return message + '\n' + trace;
    }
}
