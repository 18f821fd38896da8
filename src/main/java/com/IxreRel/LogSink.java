package com.ixrerel;

import java.io.IOException;

/**
 * A destination for log entries.
 */
public interface LogSink {
    void open() throws IOException;

    void close();

    void flush() throws IOException;

    LogFormatter getFormat();

    void setFormat(LogFormatter f) throws IllegalArgumentException;

    boolean isOpened();

    /**
     * -1 when the sink has no position.
     */
    long getPosition();

    void enable() throws IOException;

    void log(String logger, String message, long nativeTid, LogLevel level, Object threadInstance, Throwable throwable);
}
