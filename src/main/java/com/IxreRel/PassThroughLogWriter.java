package com.ixrerel;

public final class PassThroughLogWriter implements LogWriter {
    @Override
    public final String format(String message, String name, long time, LogLevel level, Object payload, Throwable error) {
        return message;
    }

    @Override
    public final void setPrefix(String prefix) {
    }
}
