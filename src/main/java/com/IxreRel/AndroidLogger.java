package com.ixrerel;

import android.util.Log;

import java.io.IOException;

/**
 * A logger using the built-in Android methods.
 */
public final class AndroidLogger extends AbstractLogger {
    private boolean enabled;

    @Override
    public final long getPosition() {
        // -1 means this logger has no position.
        return -1;
    }

    @Override
    public final void open() throws IOException {
        // Opening leaves output off; enable() must be called before anything is logged.
        enabled = false;
    }

    @Override
    public final void close() {

    }

    @Override
    public final void flush() {
    }

    @Override
    public final void enable() throws IOException {
        enabled = true;
    }

    @Override
    public final void log(String tag, String msg, long time, LogLevel severity, Object args, Throwable ex) {
        if (enabled) {
            if (formatter != null) {
                // FATAL shares the error channel and TRACE shares debug; other levels are dropped.
                switch (severity) {
                    case FATAL:
                    case ERROR:
                        Log.e(tag, formatter.format(tag, msg, time, severity, args, ex));
                        break;
                    case WARN:
                        Log.w(tag, formatter.format(tag, msg, time, severity, args, ex));
                        break;
                    case INFO:
                        Log.i(tag, formatter.format(tag, msg, time, severity, args, ex));
                        break;
                    case DEBUG:
                    case TRACE:
                        Log.d(tag, formatter.format(tag, msg, time, severity, args, ex));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
